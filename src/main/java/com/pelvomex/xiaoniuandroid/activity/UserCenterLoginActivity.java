/*
 * Runs a mobile-and-password login screen: onClick checks the input, shows a progress dialog and
 * sends service 101 through NiuAsyncHttp, and setResultJsonData handles replies by service number.
 * A successful 101 reply stores the token and user info, requests the user's function codes (whose
 * 1501 reply is written into AppConfig), and may show an upgrade dialog that keeps the user on
 * this page. Otherwise, when the branch version is 4, it first logs in to the EMClient chat server
 * and moves on from that callback. Each path then opens SplashScreenActivity unless the RE_LOGIN
 * extra is set, and finishes. The pd and progressShow fields link the request, the chat callbacks
 * and the user's cancel action.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApi;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.User;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;
import com.pelvomex.xiaoniuandroid.utils.TDevice;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.widgets.CustomRelativeLayout;
import com.pelvomex.xiaoniuandroid.widgets.ReboundScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆逻辑
 */
public class UserCenterLoginActivity extends NiuBaseActivity implements View.OnClickListener,
		CustomRelativeLayout.onKybdsChangeListener {
	/**
	 * Built anew by showLoginDialog on each login tap; the result and callback paths call
	 * pd.isShowing or dismiss, so they rely on showLoginDialog having run first.
	 */
	private ProgressDialog pd = null;

	/**
	 * Set true when the progress dialog opens and false when the user cancels it; the chat login
	 * callbacks check it and stop without navigating once it is false.
	 */
	private boolean progressShow;
	/**
	 * Trimmed mobile text captured by prepareForLogin and sent by doService.
	 */
	private String currentUsername;
	/**
	 * Trimmed password text captured by prepareForLogin and sent by doService.
	 */
	private String currentPassword;

	private Button btnLogin;
	private ReboundScrollView scrollView;
	private LinearLayout linear;
	/**
	 * Mobile saved under "loginMobile" by the previous login; doService compares it with the new
	 * username to detect a change of account.
	 */
	private String mobile = null;
	private ImageView img_logo;
	/** 返回键按下的次数 **/
	public int count;

	/**
	 * Holds the value onKeyDown last returned for a back key press.
	 */
	public boolean isExit;
	private ViewTreeObserver vto;
	/**
	 * A non-null, showing dialog means an upgrade prompt is pending, and setResultJsonData then
	 * stays on this page.
	 */
	private NiuDialog niuDialog = null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_uc_login);

		img_logo = (ImageView) findViewById(R.id.logo);
		linear = (LinearLayout) findViewById(R.id.linearView);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		// An alpha of 180 out of 255 leaves the button partly transparent.
		btnLogin.getBackground().setAlpha(180);

		// The saved mobile is filled in before the TextWatcher below is attached, so the prefill
		// does not trigger the password clearing.
		mobile = NiuApplication.getInstance().getSharedPreferencesUtils().loadStringSharedPreference("loginMobile");
		((EditText) findViewById(R.id.Mobile)).setText(TextUtils.isEmpty(mobile) ? "" : mobile);

		((EditText) findViewById(R.id.Mobile)).addTextChangedListener(new TextWatcher() {

			// Any edit to the mobile field empties the password field, so a password is never kept
			// for a different number.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((EditText) findViewById(R.id.Password)).setText(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btnLogin.setOnClickListener(this);
		AppConfig.getAppConfig(this);
		findViewById(R.id.copyring_tv).setVisibility(View.GONE);
		findViewById(R.id.ForgetPassword).setOnClickListener(this);
		findViewById(R.id.Register).setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A body code of 0 or more counts as success; service 101 is the login reply and 1501 the list
	 * of function codes, while other service numbers are ignored. A null reply, a missing body or
	 * a negative code all take the failure branch.
	 */
	public void setResultJsonData(JsonObject resultData, int nService) {
		JsonObject jsonBody = null;
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		// Failure closes the dialog, re-enables login and hands the body (possibly null) to
		// ViewUtils.alertMessage.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			switch (nService) {
			case 101: {
				// The header token goes both to the application object and to shared preferences.
				JsonObject jsonHeader = (JsonObject) resultData.get("header");
				((NiuApplication) getApplication()).setServiceToken(jsonHeader.get("token").getAsString());
				String token = jsonHeader.get("token").getAsString();
				NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", token);
				UserInfo userInfo = Utils.getObjectFromJson(
						((JsonObject) jsonBody.get("content")).get("userInfo"), UserInfo.class);
				NiuApplication.getInstance().setUserInfo(userInfo);

				// Function codes are requested only when the token is non-empty.
				if (token != null && !TextUtils.isEmpty(token)) {
					NiuApi.getAllFuncCodebyCurrUser(this);
				}
				NiuApplication.getInstance().initDB();
				NiuApplication.getInstance().setIsShowRealNameActivity(false);
				// The upgrade check is skipped once the user has chosen to ignore it, which stores
				// UPLOAD as true.
				String compatibleVersion = jsonHeader.get("compatibleVersion").getAsString();
				// 是否升级
				boolean isUpload = NiuApplication.getInstance().getSharedPreferencesUtils()
						.loadBooleanSharedPreference("UPLOAD");
				if (!isUpload) {
					CheckVersion(compatibleVersion);
				}
				// 提示了升级：留在登录页等用户选择（忽略后再点登录）
				if (niuDialog != null && niuDialog.isShowing()) {
					pd.dismiss();
					return;
				}
				// For branch version 4, navigation and dismissal happen in the chat login callback
				// instead of here.
				if (NiuApplication.getInstance().getBranchVersion() == 4) {
					bindLoginSNS(userInfo.getUserID());// 登录聊天服务器
					return;
				}

				// With RE_LOGIN true the activity only finishes and returns to whatever started
				// it; otherwise the splash screen opens first.
				if (!getIntent().getBooleanExtra("RE_LOGIN", false)) {
					Intent intent = new Intent(UserCenterLoginActivity.this, SplashScreenActivity.class);
					startActivity(intent);
				}
				if (!isFinishing() && pd.isShowing()) {
					pd.dismiss();
				}
				finish();
				break;
			}
			case 1501: {
				// A JsonNull content skips the loop. Each code is stored with itself as key and
				// value, for example "A01" becomes key "A01" with value "A01".
				JsonArray array = jsonBody.get("content") instanceof JsonNull ? null : (JsonArray) jsonBody
						.get("content");
				if (!(jsonBody.get("content") instanceof JsonNull)) {
					ArrayList<String> resultListData = (ArrayList<String>) Utils.getListFromJson(array,
							new TypeToken<ArrayList<String>>() {
							}.getType());
					if (resultListData.size() > 0) {
						for (int i = 0; i < resultListData.size(); i++) {
							String authCode = resultListData.get(i);
							setProperty("" + authCode, authCode);
						}
					}
				}
				break;
			}
			default:
				break;
			}
		} else {
			if (!isFinishing() && pd.isShowing()) {
				pd.dismiss();
			}
			findViewById(R.id.btnLogin).setEnabled(true);
			ViewUtils.alertMessage(this, jsonBody);
		}
	}

	/**
	 * 赋值
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	/**
	 * 登录服务器
	 */
	private void bindLoginSNS(final String userID) {
		// The account name is the user ID in lower case and the password is the ID unchanged; for
		// example "AbC12" logs in as "abc12" with password "AbC12".
		EMClient.getInstance().login(userID.toLowerCase(), userID, new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.printLog(UserCenterLoginActivity.class, "登陆环信服务器成功！");

				// If the user cancelled the progress dialog, the login is left without further
				// steps or navigation.
				if (!progressShow) {
					return;
				}
				// 设置当前用户
				NiuApplication.getInstance().setUserName(userID.toLowerCase());
				NiuApplication.getInstance().setPassword(userID);

				// A failure to load groups, conversations or contacts logs out of the chat server
				// and keeps the user on this page.
				try {
					// 加载所有本地群和会话
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					// 处理好友和群组
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							NiuHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG)
									.show();
						}
					});
					return;
				}

				// 更新当前用户的nickname
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
						NiuApplication.currentUserNick.trim());
				// A failed nickname update is only logged and does not stop the login.
				if (!updatenick) {
					Log.e("userCenterLoginActivity", "update current user nick fail");
				}
				if (!getIntent().getBooleanExtra("RE_LOGIN", false)) {
					Intent intent = new Intent(UserCenterLoginActivity.this, SplashScreenActivity.class);
					startActivity(intent);
				}
				if (!isFinishing() && pd.isShowing()) {
					pd.dismiss();
				}
				finish();

			}

			@Override
			public void onError(int code, final String message) {
				// Errors are reported only while the dialog is still open; the button is
				// re-enabled so the user can retry.
				if (progressShow) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							NiuHXSDKHelper.getInstance().logout(true, null);
							findViewById(R.id.btnLogin).setEnabled(true);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failde_hx, Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	/**
	 * 初始化好友和群聊列表
	 */
	private void initializeContacts() {
		// Builds two fixed entries whose map keys equal their User names and whose nicks come from
		// string resources.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User("item_new _friends");
		String strChat = getResources().getString(R.string.item_new_friends_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new _friends", newFriends);

		// 添加“交易权限申请”

		User tradePurview = new User("item_trade_purview");

		String strTradePurview = getResources().getString(R.string.item_trade_purview);
		tradePurview.setNick(strTradePurview);

		userlist.put("item_trade_purview", tradePurview);

		// 存入内存
		((NiuHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(UserCenterLoginActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	/**
	 * 版本更新
	 */
	public void CheckVersion(String compatibleVersion) {
		// Re-enabled first on every call, so login can be retried whether or not a dialog appears.
		findViewById(R.id.btnLogin).setEnabled(true);
		if (!TextUtils.isEmpty(compatibleVersion)) {
			// The dialog appears only when compatibleVersion lacks the version string written
			// here; for example "2.8.9,2.9.0" shows nothing, and an empty value skips the check.
			boolean isShow = compatibleVersion.contains("2.8.9");
			if (!isShow) {
				niuDialog = ViewUtils.showNiuDialog(this, getResources().getString(R.string.title_dialog),
						getResources().getString(R.string.desc_upload_text_2), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The first button opens the download; the second stores UPLOAD as
								// true so later logins skip this check.
								ViewUtils.getDownloadUrl(UserCenterLoginActivity.this);
								niuDialog.dismiss();
							}
						}, getResources().getString(R.string.desc_upload_btn), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NiuApplication.getInstance().getSharedPreferencesUtils()
										.saveSharedPreferences("UPLOAD", true);
								niuDialog.dismiss();
							}
						}, getResources().getString(R.string.desc_ignore_upload), false);
			}

		}
	}

	public void onForwardToAccessibility(View view) {
		Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 登录
		case R.id.btnLogin:
			// The button is disabled to block repeated requests, and the dialog is created before
			// the request so pd exists when the reply arrives.
			if (prepareForLogin()) {
				findViewById(R.id.btnLogin).setEnabled(false);
				showLoginDialog();
				doService();// 如果用户名改变，清空数据
			}
			break;
		case R.id.ForgetPassword:
			Intent intent = new Intent(this, UserCenterPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.Register:
			intent = new Intent(this, UserCenterRegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		}

	}

	/**
	 * When the saved mobile differs from the new username, ignoring case, "indexShowVehicleAdd" is
	 * reset to false; the new mobile is saved before the server answers, then service 101 is sent
	 * with mobile and password.
	 */
	private void doService() {
		// 切换用户，清空数据
		if (!TextUtils.isEmpty(mobile)) {
			if (!mobile.equalsIgnoreCase(currentUsername)) {
				NiuApplication.getInstance().getSharedPreferencesUtils()
						.saveSharedPreferences("indexShowVehicleAdd", false);
			}
		}
		NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("loginMobile", currentUsername);
		NiuDataParser niuDataParser = new NiuDataParser(101);
		niuDataParser.setData("mobile", currentUsername);
		niuDataParser.setData("password", currentPassword);
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(101, this);
		niuAsyncHttp.doCommunicate(niuDataParser.getData());
	}

	private void showLoginDialog() {
		progressShow = true;
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
	}

	/**
	 * 判断网络和输入框
	 * 
	 * @return
	 */
	private boolean prepareForLogin() {

		// The network is checked first; then an empty username is reported before an empty
		// password, and only one toast is shown.
		if (!TDevice.isNetWorkConnected(this)) {
			// 判断网络
			Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return false;
		} else {
			currentUsername = ((EditText) findViewById(R.id.Mobile)).getText().toString().trim();
			currentPassword = ((EditText) findViewById(R.id.Password)).getText().toString().trim();

			if (TextUtils.isEmpty(currentUsername)) {
				Toast.makeText(this, R.string.User_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (TextUtils.isEmpty(currentPassword)) {
				Toast.makeText(this, R.string.Password_cannot_be_empty, Toast.LENGTH_SHORT).show();
				return false;
			}

			return true;
		}
	}

	/**
	 * Posts the scroll so it runs after the current layout work; the Handler binds to the calling
	 * thread's looper. The offset is 1000 minus the view height, floored at 0, so a height of 600
	 * scrolls to 400 and a height of 1200 to 0.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				int offset = 1000 - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// count rises on every key press, so a back press following any earlier key press is
		// treated as the second press.
		count++;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && count > 1) { // 按两次退出
			// Exiting clears the saved token, pops every tracked activity and then kills the
			// process.
			NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", "");
			NiuApplication.getInstance().getActivityManager()
					.popAllActivityExceptOne(UserCenterLoginActivity.class);
			NiuApplication.getInstance().getActivityManager().popAllActivity();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);

			isExit = super.onKeyDown(keyCode, event);
			return isExit;

		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The first back press only shows a toast and returns true, consuming the event so the
			// screen stays open.
			Toast.makeText(this, "再按一次退出软件", Toast.LENGTH_LONG).show();
			isExit = true;
			return isExit;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onKeyBoardStateChange(int state) {
		// Keyboard states arrive as -2 for hidden and -3 for shown; other values are ignored.
		switch (state) {
		case -2:// 键盘隐藏
			scrollView.fullScroll(View.FOCUS_UP);// 实现scrollview自动向上滚动
			break;
		case -3:// 键盘显示
			scrollToBottom(scrollView, linear);
			break;
		default:
			break;
		}

	}

}
