/*
 * Robolectric tests that drive the account screens end to end against the test server's store.
 * Each test builds activities, types into fields and clicks buttons, then checks the store, toasts
 * and the next started intent. Helpers fake the image and city pickers by answering the intent the
 * screen started with a result, and waitFor polls until asynchronous replies arrive. server, app,
 * next, nextIntent, signIn, toLogin, waitFor and advance are inherited from AppTestBase.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.activity.CompanyDetailActivity;
import com.pelvomex.xiaoniuandroid.activity.CompanyUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.SplashScreenActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterJoinCompanyActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterPasswordActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRealnameActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRegisterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRegisterTwoActivity;
import com.pelvomex.xiaoniuandroid.activity.UserInstructionsActivity;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/**
 * 注册、短信验证、加入或注册公司、我的资料、修改公司资料、找回密码
 */
public class AccountTest extends AppTestBase {

	/**
	 * These fixed bytes are written as the picked image, and the tests compare each stored upload
	 * with them byte for byte.
	 */
	private static final byte[] PHOTO = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	private File photo() throws Exception {
		// Each call creates a new temp file, so the path returned to the screen always points to
		// an existing file.
		File f = File.createTempFile("photo", ".png");
		Files.write(f.toPath(), PHOTO);
		return f;
	}

	/** 点开取图菜单选相册，替取图界面回答 IMAGE_PATH */
	private void pick(Activity a, int id) throws Exception {
		// getChildAt(1) is the second row of the sheet. receiveResult must be given the intent the
		// screen started, which nextIntent returns.
		a.findViewById(id).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sheet_items)).getChildAt(1).performClick();
		shadowOf(a).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", photo().getPath()));
	}

	private void pickCity(Activity a, String code, String name) {
		// The extra keys must match the screen's keys exactly, including CITES_NAME as it is
		// spelled.
		a.findViewById(R.id.City).performClick();
		shadowOf(a).receiveResult(nextIntent(), Activity.RESULT_OK,
				new Intent().putExtra("CITY_CODE", code).putExtra("CITES_NAME", name));
	}

	/** 点按钮直到界面收到回复、打开了下一个界面（回复先于点击到达之前，点击不会成功） */
	private void clickUntilStarted(Activity a, int id) {
		// Each round clicks only while no activity has started yet, so no extra click happens
		// after the next screen has opened.
		waitFor(() -> {
			if (shadowOf(app).peekNextStartedActivity() == null) {
				a.findViewById(id).performClick();
			}
			return shadowOf(app).peekNextStartedActivity() != null;
		});
	}

	private String captcha(String mobile) {
		// The captcha row appears in the store only after the send request reaches the server, so
		// the test polls before reading it.
		waitFor(() -> server.getStore().find("captcha", "mobile", mobile) != null);
		return Store.str(server.getStore().find("captcha", "mobile", mobile), "captcha");
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	/** 已认证的法人公司用户 */
	private JsonObject companyUser(String mobile, String companyName, int status) {
		// Adds a user through the store, then fills in its companyInfo with an org type code, the
		// given name and certification status, and an address. It also adds that company to the
		// store's company list. The tests pass status 1 or 0.
		JsonObject user = server.getStore().addUser(mobile, "secret", "周九", "2541020", null);
		JsonObject c = user.getAsJsonObject("companyInfo");
		c.addProperty("orgType", "2091010");
		c.addProperty("companyName", companyName);
		c.addProperty("certificationStatus", status);
		JsonObject a = new JsonObject();
		a.addProperty("cityName", "杭州市");
		a.addProperty("cityShortName", "杭州市");
		a.addProperty("address", "文一路1号");
		a.addProperty("fullAddress", "杭州市文一路1号");
		c.add("addressInfo", a);
		server.getStore().list("company").add(c);
		return user;
	}

	/**
	 * Covers registration from mobile and captcha through a wrong captcha and unticked terms, then
	 * name and portrait, and ends with a fresh sign-in using the new password.
	 */
	@Test
	public void registerThenSignIn() throws Exception {
		UserCenterLoginActivity login = toLogin();
		login.findViewById(R.id.Register).performClick();
		UserCenterRegisterActivity reg = next(UserCenterRegisterActivity.class);
		type(reg, R.id.Mobile, "13900000001");
		reg.findViewById(R.id.btnCaptcha).performClick();
		String code = captcha("13900000001");
		type(reg, R.id.PasswordOne, "abc123");
		// 验证码不对、未勾选协议都不能下一步
		type(reg, R.id.Captcha, code.equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.btnNextStep).performClick();
		assertEquals("手机验证码不正确", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.chkItem).performClick();
		// Unticking the terms disables the button rather than showing a toast.
		assertFalse(reg.findViewById(R.id.btnNextStep).isEnabled());
		reg.findViewById(R.id.chkItem).performClick();
		type(reg, R.id.Captcha, code);
		clickUntilStarted(reg, R.id.btnNextStep);

		UserCenterRegisterTwoActivity two = next(UserCenterRegisterTwoActivity.class);
		type(two, R.id.UserName, "王五");
		two.findViewById(R.id.btnShipper).performClick();
		// Without a portrait, the second step stops with a toast and does not move on.
		assertEquals("头像不能为空!", ShadowToast.getTextOfLatestToast());
		pick(two, R.id.portraitLayout);
		two.findViewById(R.id.btnShipper).performClick();
		next(UserCenterJoinCompanyActivity.class);
		JsonObject user = server.getStore().userByMobile("13900000001");
		assertEquals("王五", Store.str(user, "userName"));
		// After the shipper button, the store has the name, this type code and the uploaded
		// portrait, which is fetched back through its URL.
		assertEquals("2541010", Store.str(user.getAsJsonObject("companyInfo"), "companyType"));
		assertArrayEquals(PHOTO, fetch(Store.str(user, "portraitPhotoUrl")));

		// The sign-in below must then succeed with the registered mobile and password.
		app.getSharedPreferencesUtils().saveSharedPreferences("token", "");
		signIn("13900000001", "abc123");
		assertEquals("王五", app.getCurrentUserName());
	}

	/**
	 * Starts the second registration step directly with a pre-seeded captcha and chooses driver,
	 * then follows the SMS step. Back is refused until the SMS intent returns; after that,
	 * finishing clears the user's smsCode on the server, and the result leads to real-name
	 * verification and then the main screen.
	 */
	@Test
	public void driverSmsStepUnlocksAndReturnsResult() throws Exception {
		JsonObject c = new JsonObject();
		c.addProperty("mobile", "13900000002");
		c.addProperty("bizCode", "1");
		c.addProperty("captcha", "123456");
		server.getStore().list("captcha").add(c);
		// The parser carries the first step's mobile, captcha and password in the CONDITIONS
		// extra.
		NiuDataParser parser = new NiuDataParser(117);
		parser.setData("mobile", "13900000002");
		parser.setData("captcha", "123456");
		parser.setData("password", "abc123");
		UserCenterRegisterTwoActivity two = Robolectric.buildActivity(UserCenterRegisterTwoActivity.class,
				new Intent().putExtra("CONDITIONS", parser).putExtra("FromActivity", "UserCenterRegisterActivity")).setup().get();
		type(two, R.id.UserName, "Driver1");
		pick(two, R.id.portraitLayout);
		two.findViewById(R.id.btnDriver).performClick();
		Intent smsStep = nextIntent();
		UserInstructionsActivity ui = Robolectric.buildActivity(UserInstructionsActivity.class, smsStep).setup().get();

		// 发短信之前不能离开
		ui.onBackPressed();
		// Pressing back before sending only shows a toast and leaves the screen open.
		assertEquals("请先发送短信！", ShadowToast.getTextOfLatestToast());
		assertFalse(ui.isFinishing());
		ui.findViewById(R.id.btnConfirm).performClick();
		Intent sms = nextIntent();
		// Sending is an SMS intent with this fixed recipient and a body of Y.
		assertEquals("smsto:10659000", sms.getDataString());
		assertEquals("Y", sms.getStringExtra("sms_body"));
		// After the faked return from the SMS app, the screen still waits for the server, so back
		// is retried until the screen finishes.
		shadowOf(ui).receiveResult(sms, Activity.RESULT_OK, null);
		waitFor(() -> {
			ui.onBackPressed();
			return ui.isFinishing();
		});
		// The lookup defaults REALNAME_ONLY to true, so the next check also fails if the extra is
		// missing.
		assertTrue(server.getStore().userByMobile("13900000002").get("smsCode").isJsonNull());
		assertFalse(nextIntent().getBooleanExtra("REALNAME_ONLY", true));
		assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());

		// 等待它的界面收到结果：取回令牌，进实名认证
		shadowOf(two).receiveResult(smsStep, Activity.RESULT_OK, shadowOf(ui).getResultIntent());
		// The result intent from the SMS screen is passed to the waiting registration screen
		// unchanged.
		UserCenterRealnameActivity real = next(UserCenterRealnameActivity.class);
		type(real, R.id.RealName, "钱七");
		type(real, R.id.IDNumber, "33010219900101123X");
		real.findViewById(R.id.btnSubmit).performClick();
		next(MainActivity.class);
		// The ID number entered on the real-name screen ends up in the app's user info.
		assertEquals("33010219900101123X", app.getUserInfo().getIdNumber());
	}

	/**
	 * A driver with a saved token and an smsCode still set is sent from the splash screen to the
	 * SMS step with that code. When the step is completed, its result returns to the splash
	 * screen, which then opens the main screen.
	 */
	@Test
	public void driverWhoLeftSmsStepIsSentBackToItOnRelaunch() {
		JsonObject driver = server.getStore().addUser("13900000002", "abc123", "Driver1", "2541030", null);
		driver.addProperty("smsCode", "10659000");
		app.getSharedPreferencesUtils().saveSharedPreferences("token", server.getStore().newToken(Store.str(driver, "userID")));
		// 启动页（112）：短信还没发，先进短信这一步；发完返回后进主界面
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advancing the clock lets the splash screen's delayed start fire.
		advance(1000);
		Intent step = nextIntent();
		assertEquals("10659000", step.getStringExtra("smsCode"));
		UserInstructionsActivity ui = Robolectric.buildActivity(UserInstructionsActivity.class, step).setup().get();
		ui.findViewById(R.id.btnConfirm).performClick();
		shadowOf(ui).receiveResult(nextIntent(), Activity.RESULT_OK, null);
		waitFor(() -> {
			ui.onBackPressed();
			return ui.isFinishing();
		});
		nextIntent();	// 实名认证
		shadowOf(splash).receiveResult(step, Activity.RESULT_OK, shadowOf(ui).getResultIntent());
		next(MainActivity.class);
	}

	/**
	 * A natural-person user first joins an existing company, which files exactly one join
	 * application and shows the seeded company user's mobile. The user then registers a new
	 * company. The licence photo is required, a duplicate name fails but can be retried, and
	 * success updates the store and restarts through the splash screen.
	 */
	@Test
	public void joinOrRegisterCompany() throws Exception {
		companyUser("13800000002", "顺达物流", 1);
		server.getStore().addUser("13800000003", "secret", "钱七", "2541010", null);
		signIn("13800000003", "secret");
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// 自然人：显示加入公司和实名认证行（颜色取资源值）
		assertEquals(View.VISIBLE, uc.findViewById(R.id.JoinToCompany).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.CompanyName).getVisibility());
		NiuItem id = (NiuItem) uc.findViewById(R.id.IDNumber);
		assertEquals(uc.getResources().getColor(R.color.g3), ((TextView) id._extContent).getCurrentTextColor());

		uc.findViewById(R.id.JoinToCompany).performClick();
		UserCenterJoinCompanyActivity jc = next(UserCenterJoinCompanyActivity.class);
		((NiuItem) jc.findViewById(R.id.CompanyName)).setEditContent("顺达物流");
		jc.findViewById(R.id.btnNext).performClick();
		// Each step waits for the next button to appear, because the name lookup reply arrives
		// asynchronously.
		waitFor(() -> jc.findViewById(R.id.btnJoin).getVisibility() == View.VISIBLE);
		jc.findViewById(R.id.btnJoin).performClick();
		waitFor(() -> jc.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) jc.findViewById(R.id.tvMessage)).getText().toString().contains("13800000002"));
		assertEquals(1, server.getStore().list("joinApply").size());
		jc.findViewById(R.id.btnFinish).performClick();
		assertTrue(jc.isFinishing());

		uc.findViewById(R.id.JoinToCompany).performClick();
		UserCenterJoinCompanyActivity reg = next(UserCenterJoinCompanyActivity.class);
		((NiuItem) reg.findViewById(R.id.CompanyName)).setEditContent("远航运输");
		reg.findViewById(R.id.btnNext).performClick();
		waitFor(() -> reg.findViewById(R.id.btnRegCompany).getVisibility() == View.VISIBLE);
		pickCity(reg, "330200", "浙江省,宁波市");
		((NiuItem) reg.findViewById(R.id.Address)).setEditContent("中山路8号");
		reg.findViewById(R.id.btnRegCompany).performClick();
		assertEquals("营业执照不能为空!上传营业执照有利于您公司的认证", ShadowToast.getTextOfLatestToast());
		pick(reg, R.id.bizLicensePhoto);
		// 别人刚注册了同名公司：提交失败后提交按钮仍可点，可以再提交
		JsonObject taken = companyUser("13800000009", "远航运输", 0).getAsJsonObject("companyInfo");
		reg.findViewById(R.id.btnRegCompany).performClick();
		waitFor(() -> "该公司已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reg.findViewById(R.id.btnRegCompany).isClickable());
		// Removing the duplicate lets the retry go through.
		server.getStore().list("company").remove(taken);
		reg.findViewById(R.id.btnRegCompany).performClick();
		// Success shows an app-level dialog, and confirming it restarts the app from the splash
		// screen.
		waitFor(() -> app.getNiuDialog() != null);
		app.getNiuDialog().findViewById(R.id.niu_dialog_ok).performClick();
		assertEquals(SplashScreenActivity.class.getName(), nextIntent().getComponent().getClassName());
		JsonObject company = server.getStore().userByMobile("13800000003").getAsJsonObject("companyInfo");
		assertEquals("远航运输", Store.str(company, "companyName"));
		assertEquals("330200", Store.str(company.getAsJsonObject("addressInfo"), "cityCode"));
		// The stored company has the picked city code, certification status 2 and the uploaded
		// licence.
		assertEquals(2, company.get("certificationStatus").getAsInt());
		assertArrayEquals(PHOTO, fetch(Store.str(company, "bizLicensePhotoUrl")));
		assertEquals("远航运输", app.getCompanyInfo().getCompanyName());
	}

	/**
	 * A certified company user's profile shows the name, the company, the full address and the vip
	 * badge, and hides the join row. Logging out starts the login screen and finishes this one.
	 */
	@Test
	public void profileShowsUserAndLogsOut() {
		companyUser("13800000004", "恒通物流", 1);
		signIn("13800000004", "secret");
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertEquals("周九", ((TextView) uc.findViewById(R.id.Name)).getText().toString());
		assertEquals("恒通物流", ((NiuItem) uc.findViewById(R.id.CompanyName)).getContentText());
		assertEquals("杭州市文一路1号", ((NiuItem) uc.findViewById(R.id.CompanyAddress)).getContentText());
		assertEquals(View.VISIBLE, uc.findViewById(R.id.vipImg).getVisibility());
		assertEquals(View.GONE, uc.findViewById(R.id.JoinToCompany).getVisibility());

		uc.findViewById(R.id.btnLogout).performClick();
		assertEquals(UserCenterLoginActivity.class.getName(), nextIntent().getComponent().getClassName());
		assertTrue(uc.isFinishing());
		toLogin();
	}

	@Test
	public void editCompanyProfile() throws Exception {
		// 未认证、还没有地址的公司：城市、地址可改，保存不需重新认证
		JsonObject user = companyUser("13800000005", "恒通物流", 0);
		user.getAsJsonObject("companyInfo").remove("addressInfo");
		signIn("13800000005", "secret");
		UserCenterActivity uc = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		uc.findViewById(R.id.CompanyName).performClick();
		Intent toDetail = nextIntent();
		// Each screen is built from the intent the previous one started, so results can later
		// travel back along the same chain.
		CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, toDetail).setup().get();
		detail.findViewById(R.id.btn_edit_activity).performClick();
		Intent toUpdate = nextIntent();
		CompanyUpdateActivity cu = Robolectric.buildActivity(CompanyUpdateActivity.class, toUpdate).setup().get();
		((NiuItem) cu.findViewById(R.id.OpeningBank)).setEditContent("工商银行");
		((NiuItem) cu.findViewById(R.id.BankAccount)).setEditContent("6222000011112222");
		pickCity(cu, "330200", "宁波市");
		((NiuItem) cu.findViewById(R.id.Address)).setEditContent("中山路8号");
		((NiuItem) cu.findViewById(R.id.Tel)).setEditContent("0731-8888123");
		pick(cu, R.id.CompanyPhoto);
		cu.findViewById(R.id.btnSave).performClick();
		waitFor(() -> cu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cu).getResultCode());
		JsonObject company = user.getAsJsonObject("companyInfo");
		assertEquals("6222000011112222", Store.str(company, "bankAccount"));
		assertEquals(0, company.get("certificationStatus").getAsInt());
		assertArrayEquals(PHOTO, fetch(Store.str(company, "companyPhotoUrl")));

		// Results are delivered back up the chain, from update to detail and then from detail to
		// profile, and each screen must show the new values.
		shadowOf(detail).receiveResult(toUpdate, Activity.RESULT_OK, null);
		assertEquals("工商银行", ((TextView) detail.findViewById(R.id.OpeningBank)).getText().toString());
		// The city name and street are joined with no separator.
		assertEquals("宁波市中山路8号", ((TextView) detail.findViewById(R.id.Address)).getText().toString());
		detail.findViewById(R.id.btn_back_activity).performClick();
		shadowOf(uc).receiveResult(toDetail, shadowOf(detail).getResultCode(), null);
		assertEquals("宁波市中山路8号", ((NiuItem) uc.findViewById(R.id.CompanyAddress)).getContentText());
		// The phone row is visible and shows the saved number.
		assertEquals(View.VISIBLE, uc.findViewById(R.id.Tel).getVisibility());
		assertEquals("0731-8888123", ((NiuItem) uc.findViewById(R.id.Tel)).getContentText());

		// 结算时从运费打开：开户银行、账号必填
		CompanyUpdateActivity bind = Robolectric.buildActivity(CompanyUpdateActivity.class,
				new Intent().putExtra("fromActivity", 0)).setup().get();
		((NiuItem) bind.findViewById(R.id.OpeningBank)).setEditContent("");
		// With the bank field cleared, save stops with a toast naming the bank field and the
		// screen stays open.
		bind.findViewById(R.id.btnSave).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("开户银行"));
		assertFalse(bind.isFinishing());
	}

	/**
	 * Resets a password through a captcha. After saving, the used captcha is removed from the
	 * store, and signing in with the new password works.
	 */
	@Test
	public void forgottenPasswordIsReplaced() {
		server.getStore().addUser("13800000006", "secret", "吴十");
		UserCenterLoginActivity login = toLogin();
		login.findViewById(R.id.ForgetPassword).performClick();
		UserCenterPasswordActivity pw = next(UserCenterPasswordActivity.class);
		type(pw, R.id.Mobile, "13800000006");
		pw.findViewById(R.id.btnCaptcha).performClick();
		type(pw, R.id.Captcha, captcha("13800000006"));
		type(pw, R.id.PasswordOne, "newpass1");
		// 验证码回复到达前点保存只得到提示
		waitFor(() -> {
			// Each round counts toasts before and after a click. Polling stops at the first click
			// that shows no new toast, and the test then waits for the screen to finish.
			int toasts = ShadowToast.shownToastCount();
			pw.findViewById(R.id.btnSave).performClick();
			return ShadowToast.shownToastCount() == toasts;
		});
		waitFor(() -> pw.isFinishing());
		assertNull(server.getStore().find("captcha", "mobile", "13800000006"));
		signIn("13800000006", "newpass1");
	}
}
