/*
 * Drives the app's screens under Robolectric against a server whose store the tests seed directly
 * with users, goods, orders, dispatches and topics. Screen-to-screen flows are followed step by
 * step. Each click's launched intent is taken with nextIntent, and the target activity is built
 * from it with start. When that activity finishes, relay hands its result back to the launcher.
 * The order of these calls therefore has to mirror the order in which the app launches its
 * screens. Small helpers read text views, click rows of the bottom sheet dialog, write JPEG files
 * and post raw service requests as a given user.
 */
package com.pelvomex.xiaoniuandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.activity.AddCircleMsgActivity;
import com.pelvomex.xiaoniuandroid.activity.BindBankCardActivity;
import com.pelvomex.xiaoniuandroid.activity.CameraActivity;
import com.pelvomex.xiaoniuandroid.activity.CropImageActivity;
import com.pelvomex.xiaoniuandroid.activity.DispatchListActivity;
import com.pelvomex.xiaoniuandroid.activity.DriverListActivity;
import com.pelvomex.xiaoniuandroid.activity.GalleryActivity;
import com.pelvomex.xiaoniuandroid.activity.MainActivity;
import com.pelvomex.xiaoniuandroid.activity.MainWorldActivity;
import com.pelvomex.xiaoniuandroid.activity.MyVehicleListActivity;
import com.pelvomex.xiaoniuandroid.activity.NiuCircleActivity;
import com.pelvomex.xiaoniuandroid.activity.NiuImagerActivity;
import com.pelvomex.xiaoniuandroid.activity.OrderListActivity;
import com.pelvomex.xiaoniuandroid.activity.ShowUrlActivity;
import com.pelvomex.xiaoniuandroid.activity.SplashVideoActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterJoinCompanyActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterLoginActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterRegisterActivity;
import com.pelvomex.xiaoniuandroid.activity.UserCenterUpdateActivity;
import com.pelvomex.xiaoniuandroid.activity.VehicleTeamListActivity;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.stub.Store;
import com.pelvomex.xiaoniuandroid.utils.Bimp;
import com.pelvomex.xiaoniuandroid.view.FullScreenVideoView;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 我的页签、取图（拍照/相册、水印、裁剪）、视频引导页、更多菜单
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest extends AppTestBase {

	/** 底部菜单里点第 n 项（从 0 起） */
	private static void pickSheetItem(int n) {
		// Works on the most recently shown dialog, so it must be called right after the click that
		// opens the sheet; n indexes the children of the sheet_items container, so 0 is the first
		// option shown.
		Dialog sheet = ShadowDialog.getLatestDialog();
		((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(n).performClick();
	}

	/** 建起以 intent 启动的界面 */
	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Checks that the intent really targets cls before building it, so a wrong screen fails
		// here rather than inside the activity; setup runs create, start and resume, so the
		// returned screen is already laid out.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 把 from 结束时的结果交给以 request 启动它的 to */
	private static void relay(Activity from, Activity to, Intent request) {
		// A result exists only once the activity has finished, so the relay is refused otherwise;
		// request must be the intent the receiver launched with, so that Robolectric can match it
		// to its request code.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * The blue fill keeps the red channel near zero, which the watermark check later relies on
	 * when it looks for light pixels.
	 */
	private static void writeJpeg(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Gson's parseString accepts the relaxed fixtures with unquoted keys and single quotes; the
	 * user's info goes under the party key, such as trustorInfo or carrierInfo, so which party a
	 * record names decides whether it counts for the signed-in user.
	 */
	private void add(String kind, String json, String party, JsonObject user) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		o.add(party, Store.userInfo(user));
		server.getStore().list(kind).add(o);
	}

	private static String tv(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** 点底部最后一个页签（我的），等统计（1228）画好 */
	private View mineTab(MainActivity main) {
		// The Mine tab is the last radio button, so its index comes from the child count rather
		// than a fixed number.
		RadioGroup tabs = text(main, R.id.main_tab_group);
		tabs.getChildAt(tabs.getChildCount() - 1).performClick();
		View root = ((MineFragment) main.getCurrentFragment()).getView();
		// A non-empty dispatch count is taken as the sign that the statistics have arrived and
		// been drawn; callers read the other counts only after this.
		waitFor(() -> tv(root, R.id.activity_dispatch_count).length() > 0);
		return root;
	}

	/** 点入口：启动的界面是 cls，且已在清单里登记 */
	private void opens(View entry, Class<?> cls) {
		entry.performClick();
		// The click does not build the screen: the launched intent is only captured and checked,
		// and a non-null resolveActivity shows the target is declared in the manifest.
		Intent intent = nextIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
	}

	@Test
	public void mineTabShowsUserAndCountsAndBadgeAndOpensEachEntry() throws Exception {
		// This user is given company info with a name; the checks below expect that name as the
		// description, the vip icon shown and the bank card entry hidden.
		JsonObject user = server.getStore().addUser("13800000002", "secret", "李四", "2541020", null);
		JsonObject company = user.getAsJsonObject("companyInfo");
		company.addProperty("orgType", "2091010");
		company.addProperty("companyName", "牛运物流");
		company.addProperty("certificationStatus", 1);
		// Records that name this second user must not count toward the signed-in user's totals.
		JsonObject other = server.getStore().addUser("13800000003", "secret", "王五");
		// Two goods records, but only one is expected in the uncompleted goods count.
		add("goods", "{goodsStatus:'2131000'}", "trustorInfo", user);
		add("goods", "{goodsStatus:'2131030'}", "trustorInfo", user);
		// Three orders name the signed-in user as carrier or trustor: 2500 + 800 + 100 = 3400,
		// shown as 3k; the 999 order belongs to the other user and is left out.
		add("order", "{orderStatusInfo:{orderStatus:'1121020'},contractFreightInfo:{total:2500}}", "carrierInfo", user);
		add("order", "{orderStatusInfo:{orderStatus:'1121030'},contractFreightInfo:{total:800}}", "trustorInfo", user);
		add("order", "{orderStatusInfo:{orderStatus:'1121010'},contractFreightInfo:{total:100}}", "trustorInfo", user);
		add("order", "{orderStatusInfo:{orderStatus:'1121020'},contractFreightInfo:{total:999}}", "trustorInfo", other);
		add("dispatch", "{dispatchStatus:'1141000'}", "carrierInfo", user);
		add("dispatch", "{dispatchStatus:'1141030'}", "trustorInfo", user);
		add("dispatch", "{dispatchStatus:'1141010'}", "trustorInfo", other);
		// The two dispatch ids set on the notice object are what the badge next to the message
		// entry shows as 2.
		app.getmNotice().setDispatchCount(new ArrayList<String>(Arrays.asList("D1", "D2")));
		// Branch 2 selects the Mine layout checked here; the next test covers branches 1, 3 and 4.
		setBranch(2);
		MainActivity main = signIn("13800000002", "secret");
		View root = mineTab(main);

		assertEquals("李四", tv(root, R.id.Name));
		assertEquals("牛运物流", tv(root, R.id.UserDesc));
		assertEquals(View.VISIBLE, root.findViewById(R.id.vipImg).getVisibility());
		assertEquals("1票货源", tv(root, R.id.uncompletedGoodsCount));
		assertEquals("(3)", tv(root, R.id.activity_order_count));
		// Worked from the fixtures: the executing count matches only the 2500 order, shown as 2k,
		// while the finished 800 stays in plain 800.00 form.
		assertEquals("已成交(3)3k", tv(root, R.id.allOrderCount) + tv(root, R.id.allOrderAmount));
		assertEquals("执行中(1)2k", tv(root, R.id.executingOrderCount) + tv(root, R.id.executingOrderAmount));
		assertEquals("已完成(1)800.00", tv(root, R.id.finishedOrderCount) + tv(root, R.id.finishedOrderAmount));
		// Two dispatches name this user, and the third belongs to the other user; the five texts
		// are joined in the order total, new, waiting, executing, finished.
		assertEquals("(2)新订单(1)待出发(1)执行中(0)已完成(1)", tv(root, R.id.activity_dispatch_count) + tv(root, R.id.noDispathOrderCount)
				+ tv(root, R.id.unexecutedDispatchCount) + tv(root, R.id.loadedDiaptchCount) + tv(root, R.id.signedDisaptchCount));
		// The badge is taken as the second child of the message text's parent, so this check
		// depends on that layout order.
		TextView badge = (TextView) ((ViewGroup) root.findViewById(R.id.msg_tv).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		// 公司用户不绑银行卡
		assertEquals(View.GONE, root.findViewById(R.id.btn_activity_account).getVisibility());

		opens(root.findViewById(R.id.btn_activity_uc), UserCenterActivity.class);
		opens(root.findViewById(R.id.btn_activity_order), OrderListActivity.class);
		opens(root.findViewById(R.id.btn_activity_dispatch), DispatchListActivity.class);
		opens(root.findViewById(R.id.btn_activity_follow), OrderListActivity.class);
		opens(root.findViewById(R.id.btn_activity_vehicle), MyVehicleListActivity.class);
		opens(root.findViewById(R.id.btn_activity_driver), DriverListActivity.class);
		opens(root.findViewById(R.id.btn_activity_niushop), ShowUrlActivity.class);

		// 二维码：对话框里是后台给这位用户的二维码图片
		root.findViewById(R.id.iv_qr_code).performClick();
		// The QR image view is the first child of the dialog's content view; its image loads after
		// the click, hence the wait.
		ImageView qr = (ImageView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> qr.getDrawable() != null);
		// The expected image is fetched from the URL the store gave the user and compared with
		// sameAs.
		Bitmap served = BitmapFactory.decodeStream(new URL(Store.str(user, "qrcodePhotoUrl")).openStream());
		assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().sameAs(served));

		// 主界面导航：订单跟踪、修改资料
		nav(main, R.string.order_title_trace);
		Intent trace = nextIntent();
		assertEquals(OrderListActivity.class.getName(), trace.getComponent().getClassName());
		// The trace entry reuses OrderListActivity and tells itself apart from the plain order
		// list only through the BIZ extra.
		assertEquals("TRACE", trace.getStringExtra("BIZ"));
		nav(main, R.string.uc_title_uc_update);
		assertEquals(UserCenterUpdateActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void eachBranchJoinsItsMineLayoutAndNaturalPersonBindsCard() {
		// A user added with just a name; on branch 1 the description shows the mobile number and
		// the bank card entry is usable.
		server.getStore().addUser("13800000001", "secret", "张三");
		setBranch(1);
		View root = mineTab(signIn("13800000001", "secret"));
		assertEquals("13800000001", tv(root, R.id.UserDesc));
		opens(root.findViewById(R.id.btn_activity_follow), OrderListActivity.class);
		root.findViewById(R.id.btn_activity_account).performClick();
		BindBankCardActivity bind = start(BindBankCardActivity.class, nextIntent());
		((EditText) bind.findViewById(R.id.OpeningBank)).setText("工商银行");
		((EditText) bind.findViewById(R.id.BankAccount)).setText("6222 0000");
		bind.findViewById(R.id.btnSave).performClick();
		waitFor(() -> "请填写开户银行和12到19位的银行卡号".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.isFinishing());
		((EditText) bind.findViewById(R.id.BankAccount)).setText("6222 0200 0000 0000");
		bind.findViewById(R.id.btnSave).performClick();
		waitFor(bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertEquals("6222020000000000", server.getStore().list("bankCard").get(0).get("cardNo").getAsString());

		setBranch(3);
		// A new main screen is built after each setBranch call, so the tab is inflated again for
		// that branch.
		root = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(View.VISIBLE, root.findViewById(R.id.btn_activity_account).getVisibility());
		opens(root.findViewById(R.id.btn_activity_vehicle), MyVehicleListActivity.class);
		setBranch(4);
		// Branch 4 uses MainWorldActivity, whose Mine layout has the fleet entry and the
		// finished-dispatch row.
		root = mineTab(Robolectric.buildActivity(MainWorldActivity.class).setup().get());
		opens(root.findViewById(R.id.btn_activity_fleet), VehicleTeamListActivity.class);
		opens(root.findViewById(R.id.signedDisaptchLayout), DispatchListActivity.class);
	}

	@Test
	public void photoTakenOrPickedIsWatermarkedCroppedAndComesBack() throws Exception {
		server.getStore().addUser("13800000001", "secret", "张三");
		signIn("13800000001", "secret");
		UserCenterJoinCompanyActivity screen = Robolectric.buildActivity(UserCenterJoinCompanyActivity.class).setup().get();

		// 拍照：系统相机写照片，加水印，裁成正方形
		screen.findViewById(R.id.bizLicensePhoto).performClick();
		// Sheet item 0 takes a photo and item 1 picks from the gallery; both go through
		// NiuImagerActivity first.
		pickSheetItem(0);
		Intent imagerIntent = nextIntent();
		NiuImagerActivity imager = start(NiuImagerActivity.class, imagerIntent);
		Intent cameraIntent = nextIntent();
		// The imager opens CameraActivity, which then fires the system capture intent with
		// EXTRA_OUTPUT set.
		CameraActivity camera = start(CameraActivity.class, cameraIntent);
		Intent capture = nextIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera screen's own intent carries the output path as a string extra; the test
		// writes a 400×300 JPEG there, as the system camera would, then reports RESULT_OK with no
		// data.
		writeJpeg(new File(cameraIntent.getStringExtra(MediaStore.EXTRA_OUTPUT)), 400, 300);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// Results travel back in reverse launch order: camera to imager, then crop to imager, then
		// imager to the form.
		relay(camera, imager, cameraIntent);
		Intent cropIntent = nextIntent();
		String shot = cropIntent.getStringExtra("IMAGE_PATH");
		CropImageActivity crop = start(CropImageActivity.class, cropIntent);
		crop.findViewById(R.id.btn_ok_activity).performClick();
		relay(crop, imager, cropIntent);
		relay(imager, screen, imagerIntent);

		String cropped = shadowOf(imager).getResultIntent().getStringExtra("IMAGE_PATH");
		// The cropped file sits next to the shot, with _crop.jpg replacing the extension; for
		// example /x/a.jpg becomes /x/a_crop.jpg.
		assertEquals(shot.substring(0, shot.lastIndexOf('.')) + "_crop.jpg", cropped);
		Bitmap photo = BitmapFactory.decodeFile(cropped);
		// Cropping the 400×300 shot to a square gives 300×300, the length of the shorter side.
		assertEquals(300, photo.getWidth());
		assertEquals(300, photo.getHeight());
		// Counts pixels in the bottom 100 rows whose red channel exceeds 160; the blue source has
		// red near 0, so more than 20 such pixels shows that white text was drawn.
		int light = 0;	// 水印文字是白色，在下方
		for (int x = 0; x < 300; x++) {
			for (int y = 200; y < 300; y++) {
				light += Color.red(photo.getPixel(x, y)) > 160 ? 1 : 0;
			}
		}
		assertTrue(light > 20);
		assertNotNull(((NiuImageItem) screen.findViewById(R.id.bizLicensePhoto)).getImageView().getDrawable());

		// 相册里选到解不出的图（要加水印）：不崩，裁剪页取消，取图取消
		screen.findViewById(R.id.bizLicensePhoto).performClick();
		pickSheetItem(1);
		imagerIntent = nextIntent();
		imager = start(NiuImagerActivity.class, imagerIntent);
		// An empty temp file cannot be decoded; the gallery result goes straight to the imager
		// without building the gallery screen.
		File broken = File.createTempFile("broken", ".jpg");
		shadowOf(imager).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
		cropIntent = nextIntent();
		// The crop screen is already finishing after setup; relaying its result leaves the imager
		// finishing with RESULT_CANCELED.
		relay(start(CropImageActivity.class, cropIntent), imager, cropIntent);
		assertTrue(imager.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(imager).getResultCode());

		// 相册：系统选图的图片复制进照片目录，不裁剪（发帖）
		AddCircleMsgActivity add = Robolectric.buildActivity(AddCircleMsgActivity.class).setup().get();
		GridView grid = text(add, R.id.noScrollgridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		pickSheetItem(1);
		imagerIntent = nextIntent();
		imager = start(NiuImagerActivity.class, imagerIntent);
		Intent galleryIntent = nextIntent();
		GalleryActivity gallery = start(GalleryActivity.class, galleryIntent);
		Intent pick = nextIntent();
		// GalleryActivity asks the system picker with ACTION_GET_CONTENT; the picked 120×80 file
		// comes back as a file Uri.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picked = File.createTempFile("picked", ".jpg");
		writeJpeg(picked, 120, 80);
		shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		relay(gallery, imager, galleryIntent);
		relay(imager, add, imagerIntent);
		String path = shadowOf(imager).getResultIntent().getStringExtra("IMAGE_PATH");
		// A path different from the picked file shows the image was copied; the unchanged 120
		// width shows no crop ran, and the copy is listed in Bimp.drr.
		assertFalse(path.equals(picked.getPath()));
		assertEquals(120, BitmapFactory.decodeFile(path).getWidth());
		assertTrue(Bimp.drr.contains(path));
	}

	@Test
	public void introVideoPlaysAndOpensRegisterAndSignIn() throws Exception {
		// 未登录启动到视频引导页
		SplashVideoActivity video = launch(SplashVideoActivity.class);
		FullScreenVideoView view = text(video, R.id.videoView);
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.welcome, shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		byte[] head = new byte[8];
		app.getResources().openRawResource(R.raw.welcome).read(head);
		// In an MP4 file the first four bytes hold a box size and the next four the ftyp tag.
		assertEquals("ftyp", new String(head, 4, 4));	// MP4

		video.findViewById(R.id.btnRegister).performClick();
		start(UserCenterRegisterActivity.class, nextIntent());
		// Register leaves the intro screen open, while login finishes it.
		assertFalse(video.isFinishing());
		video.findViewById(R.id.btnLogin).performClick();
		start(UserCenterLoginActivity.class, nextIntent());
		assertTrue(video.isFinishing());
	}

	/** 以 user 的身份直接调一个服务 */
	private void call(JsonObject user, int service, String body) throws Exception {
		// Bypasses the app: the header names the service number and a token newly issued for the
		// user's userID, and body is spliced in as relaxed JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()).openConnection();
		c.setDoOutput(true);
		JsonObject req = JsonParser.parseString("{header:{service:" + service + "},body:" + body + "}").getAsJsonObject();
		req.getAsJsonObject("header").addProperty("token", server.getStore().newToken(Store.str(user, "userID")));
		c.getOutputStream().write(req.toString().getBytes("UTF-8"));
		// Reading the response is what sends the request and waits for it; the body is discarded.
		c.getInputStream().close();
	}

	@Test
	public void moreMenuCancelsOrDeletesOwnReply() throws Exception {
		JsonObject me = server.getStore().addUser("13800000001", "secret", "张三");
		// Another user posts a topic through service 1302, and the signed-in user replies with the
		// same service by passing parentTopicID.
		call(server.getStore().addUser("13800000002", "secret", "李四"), 1302, "{content:'有车吗'}");
		String parent = server.getStore().list("topic").get(0).get("topicID").getAsString();
		call(me, 1302, "{content:'我有车',parentTopicID:'" + parent + "'}");
		nav(signIn("13800000001", "secret"), R.string.title_circle);
		NiuCircleActivity circle = next(NiuCircleActivity.class);
		ListView lv = text(circle, R.id.listview);
		waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() >= 1);
		// The first data row follows the header views, so its list position is the header count;
		// its comment list holds the reply.
		ListView replies = (ListView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.lv_comments_details);

		// 长按自己的回复出更多菜单：取消什么也不做
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 0, 0);
		advance(10);
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("删除", ((TextView) ((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(0)).getText());
		sheet.findViewById(R.id.cancel).performClick();
		assertFalse(sheet.isShowing());
		// Cancel dismisses the sheet without opening another dialog, so the latest dialog is still
		// this sheet.
		assertEquals(sheet, ShadowDialog.getLatestDialog());
		// 选删除并确认：后台删掉这条回复
		replies.getOnItemLongClickListener().onItemLongClick(replies, null, 0, 0);
		advance(10);
		pickSheetItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.niu_dialog_ok).performClick();
		// Deleting removes only the reply, so just the parent topic remains in the store.
		waitFor(() -> server.getStore().list("topic").size() == 1);
	}
}
