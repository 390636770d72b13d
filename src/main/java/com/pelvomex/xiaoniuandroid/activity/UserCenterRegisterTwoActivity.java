/*
 * Runs the second registration step. It also serves as a profile editor when FromActivity is
 * "MainActivity". A portrait chosen through NiuImager and a name are required. Each role button
 * sets isDriver and calls doCommit, which sends service 105 (profile edit) or 117 (registration)
 * with the portrait file attached. setResultJsonData stores the returned user info and, for
 * registration, saves the token and clears the activity stack. It then routes to joining a
 * company, real-name entry, or an SMS instructions screen. When that screen returns under
 * REQUEST_SMS_CODE, onActivityResult finishes the same token work and routing.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.ToastUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * <b>用户-注册第二步</b>
 * 
 */
public class UserCenterRegisterTwoActivity extends NiuBaseActivity implements
		View.OnClickListener {

	/**
	 * NiuImager is built with this code, so the chosen image comes back to onActivityResult under
	 * it.
	 */
	private static final int REQUEST_CODE_PORTRAIT = 200;


	private Button btnShipper;
	private Button btnDriver;
	private Button btnLogisticsComapny = null;
	private NiuDataParser niuDataParser = null;
	private NiuAsyncHttp niuAsyncHttp = null;
	private NiuImager _niuImagePortrait = null;
	private String _strPhotoPortrait = null;//头像照片路径
	private RelativeLayout portraitLayout;
	private String fromActivity = null;
	private ImageView portraitImg = null;
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Set by the role button just before doCommit and read when the response arrives, to choose
	 * the next screen.
	 */
	private boolean isDriver = false;

	/**
	 * Becomes true once a 105 profile-edit submit is made. It then sends drivers straight to
	 * real-name entry and skips the SMS instructions.
	 */
	private boolean isInfoUpd = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_uc_register_2);


		// May be null if the caller gave no extra. The parser is then not read, and doCommit later
		// creates one with service -1.
		fromActivity = getIntent().getStringExtra("FromActivity");

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		portraitImg = ((ImageView)findViewById(R.id.portraitImg));

		if(!TextUtils.isEmpty(fromActivity)){
			// From the first step this parser already holds mobile, captcha and password, which
			// doCommit adds to.
			niuDataParser = (NiuDataParser)getIntent().getSerializableExtra("CONDITIONS");
			//显示已有资料
			if(fromActivity.equalsIgnoreCase("MainActivity")){
				((TextView) findViewById(R.id.activity_title)).setText(getString(R.string.title_Adding_infos));
				//昵称
				UserInfo userInfo = NiuApplication.getInstance().getUserInfo();
				String name = userInfo.getUserName(); //昵称

				String portraitUrl = userInfo.getPortraitPhotoUrl();//头像

				((EditText) findViewById(R.id.UserName)).setText(TextUtils.isEmpty(name)?"":name);
				portraitImg.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(portraitUrl)){
					_imageLoader.displayImage(portraitUrl,portraitImg);
					findViewById(R.id.img_camera_default).setVisibility(View.GONE);
				}else{
					findViewById(R.id.img_camera_default).setVisibility(View.VISIBLE);
				}
			}
		}

		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		_niuImagePortrait = new NiuImager(this, REQUEST_CODE_PORTRAIT);
		_niuImagePortrait.setCropType(11);

		portraitLayout = (RelativeLayout)findViewById(R.id.portraitLayout);

		portraitLayout.setOnClickListener(this);

		btnShipper = (Button) findViewById(R.id.btnShipper);
		btnDriver = (Button) findViewById(R.id.btnDriver);

		btnLogisticsComapny = (Button) findViewById(R.id.btnLogisticsComapny);

		btnShipper.setOnClickListener(this);
		btnDriver.setOnClickListener(this);
		btnLogisticsComapny.setOnClickListener(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 头像照片
			case REQUEST_CODE_PORTRAIT:
				// Keeps the file path for upload, while the view only shows a 150x150 scaled copy.
				_strPhotoPortrait = data.getStringExtra("IMAGE_PATH");
				portraitImg.setVisibility(View.VISIBLE);
				portraitImg.setImageBitmap(BitmapUtils.getBitmapBySize(_strPhotoPortrait, 150, 150));
				findViewById(R.id.img_camera_default).setVisibility(View.GONE);
				break;
			// Result from UserInstructionsActivity. The token comes back in the tokenService extra
			// that setResultJsonData put into the request.
			case REQUEST_SMS_CODE:
				Intent intent = new Intent(this,
						UserCenterRealnameActivity.class);
				intent.putExtra("REALNAME_ONLY", false);

				intent.putExtra("FROM_ACTIVITY",
						"UserCenterRegisterTwoActivity");

				if (!TextUtils.isEmpty(fromActivity)
						&& fromActivity
								.equalsIgnoreCase("MainActivity")) {

					intent.putExtra("showBackBtn", true);
				} else
					intent.putExtra("showBackBtn", false);

				this.startActivity(intent);
				overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
				// Only the registration path saves the token, both in the application and under
				// "token" in shared preferences, and then clears the activity stack.
				if (fromActivity
						.equalsIgnoreCase("UserCenterRegisterActivity")) {
					((NiuApplication) getApplication()).setServiceToken(data
							.getStringExtra("tokenService"));
					// 设置共享
					NiuApplication
							.getInstance()
							.getSharedPreferencesUtils()
							.saveSharedPreferences("token",
									data.getStringExtra("tokenService"));

					// 删除所有Activity
					NiuApplication.getInstance().getActivityManager()
							.popAllActivity();
				}
				// 修改状态
				NiuApplication.getInstance().setIsShowRealNameActivity(false);

				// This step is finished only here, after the SMS screen returns, because
				// setResultJsonData returned early for that route.
				finish();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Request code used to start UserInstructionsActivity and to recognise its result.
	 */
	private static final int REQUEST_SMS_CODE = 2001;

	public void setResultJsonData(JsonObject resultData, int nService) {

		JsonObject jsonData = null;
		JsonObject jsonBody = null;

		// Hidden before any checks, so the wait dialog from doCommit also goes away on error.
		hideWaitDialog();


		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}

		if ((jsonBody == null) || (jsonBody.get("code").getAsInt() < 0)) {
			ViewUtils.alertMessage(this, jsonBody);
		} else {
			if(jsonBody.get("content") instanceof JsonNull){

			}
			else{
				jsonData = (JsonObject) jsonBody.get("content");
			}
			switch (nService) {
				// 修改用户信息 105
				case 105:
				// Profile edit (105) and registration (117) share one handler. fromActivity and
				// isInfoUpd separate them.
				case 117: {

					JsonObject headers = (JsonObject) resultData.get("header");

					((NiuApplication) getApplication())
							.setUserInfo(Utils.getObjectFromJson(jsonData.get("userInfo"), UserInfo.class));
					// Called after the new UserInfo has been stored in the application.
					NiuApplication.getInstance().initDB();

					if (!TextUtils.isEmpty(fromActivity)) {
						if (fromActivity
								.equalsIgnoreCase("UserCenterRegisterActivity")) {

							((NiuApplication) getApplication())
									.setServiceToken(headers.get("token")
											.getAsString());
							// 设置共享
							NiuApplication
									.getInstance()
									.getSharedPreferencesUtils()
									.saveSharedPreferences(
											"token",
											headers.get("token").getAsString());

							// 删除所有Activity
							NiuApplication.getInstance().getActivityManager()
									.popAllActivity();
						}

						Intent intent;

						// Logs whether smsCode is JSON null, together with isInfoUpd, the same
						// test that picks the driver route below.
						Log.e("xxxx",jsonData.get("smsCode") instanceof JsonNull?"true~~~"+isInfoUpd:"false");
						// Shippers and logistics companies go to joining a company. Drivers go to
						// real-name entry when this is an edit or smsCode is null. Otherwise they
						// go to the SMS instructions screen and wait for its result.
						if (!isDriver) {
							intent = new Intent(this,
									UserCenterJoinCompanyActivity.class);
						} else {
							if (isInfoUpd || jsonData.get("smsCode") instanceof JsonNull) {

								intent = new Intent(this,
										UserCenterRealnameActivity.class);

								intent.putExtra("REALNAME_ONLY", false);

							} else {

								Intent mIntent = new Intent(this,UserInstructionsActivity.class);
								mIntent.putExtra("smsCode", jsonData.get("smsCode").getAsString());
								mIntent.putExtra("tokenService", headers.get("token").getAsString());
								mIntent.putExtra("FromActivity",
										"UserCenterRegisterActivity");
								startActivityForResult(mIntent, REQUEST_SMS_CODE);
								// Returns before the real-name flag is cleared and finish runs.
								// onActivityResult does both once the instructions screen returns
								// RESULT_OK.
								return;
							}
						}

						intent.putExtra("FROM_ACTIVITY",
								"UserCenterRegisterTwoActivity");

						if (!TextUtils.isEmpty(fromActivity)
								&& fromActivity
								.equalsIgnoreCase("MainActivity")) {

							// Only the profile-edit path gets a back button on the next screen.
							intent.putExtra("showBackBtn", true);
						} else
							intent.putExtra("showBackBtn", false);

						this.startActivity(intent);

						overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
					}
					else{
						// With no known origin, the whole activity stack is cleared instead of
						// starting a next screen.
						NiuApplication.getInstance().getActivityManager().popAllActivity();
					}
					// 修改状态
					NiuApplication.getInstance().setIsShowRealNameActivity(false);

					finish();
				}
				break;
		}
		}
	}

	/**
	 * onClick
	 *
	 * @param v
	 *            被点击的控件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.portraitLayout:
				_niuImagePortrait.popImagerMenu();
				break;
			case R.id.btnShipper:
				isDriver = false;
				doCommit("2541010");
				break;
			case R.id.btnLogisticsComapny:
				isDriver = false;
				doCommit("2541020");
				break;
			case R.id.btnDriver:
				isDriver = true;
				doCommit("2541030");
				break;
			case R.id.btn_back_activity:
				finish();
				// Uses an exit animation that matches how this screen was entered: slide down from
				// MainActivity, otherwise slide right.
				if (!TextUtils.isEmpty(fromActivity)
						&& fromActivity.equalsIgnoreCase("MainActivity"))
					overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
				else
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			default:
				break;

		}
	}

	/**
	 * Validates and sends the form with the role code from the tapped button. The service number
	 * depends on fromActivity; with any other origin it stays -1.
	 */
	private void doCommit(String companyType) {
		if (doVerify()) {
			showWaitDialog(getString(R.string.desc_subit_wait));

			int _service = -1;

			// 表单数据
			if (!TextUtils.isEmpty(fromActivity)) {
				if (fromActivity.equalsIgnoreCase("MainActivity")) {
					_service = 105;

					isInfoUpd = true;

				} else if (fromActivity.equalsIgnoreCase("UserCenterRegisterActivity")) {
					// The registration path saves the mobile from the parser passed by the first
					// step as loginMobile before sending.
					_service = 117;

					// 设置共享
					NiuApplication
							.getInstance()
							.getSharedPreferencesUtils()
							.saveSharedPreferences("loginMobile", (String)niuDataParser.getDataByKey("mobile"));

				}
			}

			// Only reached when no parser came in the intent. It starts a new one under the chosen
			// service.
			if (niuDataParser == null) {
				niuDataParser = new NiuDataParser(_service);
			}

			niuDataParser.setData("name", ((EditText) findViewById(R.id.UserName)).getText().toString());

			// All three role buttons pass a non-empty code, so null is sent only if an empty code
			// is passed.
			niuDataParser.setData("companyType", TextUtils.isEmpty(companyType) ? null : companyType);


			if (!TextUtils.isEmpty(_strPhotoPortrait))
				niuDataParser.addAttachmentFile(new NiuFileInfo("portraitPhotoFileID", _strPhotoPortrait, 1));

			niuAsyncHttp = new NiuAsyncHttp(_service, this);
			// Sends the parser object itself with the flag false, whereas the first step passes
			// getData(). That is presumably so the portrait attachment goes along.
			niuAsyncHttp.doCommunicate(niuDataParser, false);
		}
	}

	/**
	 * 表单验证
	 *
	 * @return true:通过 false:失败
	 */
	private boolean doVerify() {
		String pattern = "";

		boolean bResult = false;

		String emptyAlert = "";
		String wrongAlert = "";

		// 验证头像
		if(TextUtils.isEmpty(_strPhotoPortrait)) {
			ToastUtils.showToast("头像不能为空!");
			return bResult;
		}
		{
			bResult = true;
		}


		if(bResult){
			// One to twenty characters from [A-Za-z0-9_], since Java's \w is ASCII-only by
			// default.
			pattern = "^\\w{1,20}$";
			emptyAlert = "名字不能为空";
			wrongAlert = "名字格式或长度不正确";

			bResult = VerifyUtils.doVerifyRequired(this,
					((EditText) findViewById(R.id.UserName)).getText().toString(),
					pattern, emptyAlert, wrongAlert);

		}

		return bResult;
	}
}
