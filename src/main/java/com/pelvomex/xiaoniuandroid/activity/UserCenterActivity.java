/*
 * Shows the signed-in user's profile: portrait, name, company details, real-name status, mobile
 * and address, all drawn by initData from the application-wide UserInfo. One onClick switch opens
 * the sub-screens. Results from screens started for result come back through onActivityResult.
 * Request code 2 triggers a fresh user-info request (code 112); setResultJsonData takes such a
 * reply, stores its user info and redraws. Every other RESULT_OK redraws from the cached info.
 * isUpdate remembers that some sub-screen reported RESULT_OK, so the back button can pass
 * RESULT_OK on to the caller. Logout signs out through the chat SDK helper first, and only on
 * success stops push, clears the stored token and returns to login.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CompanyInfo;
import com.pelvomex.xiaoniuandroid.model.UserInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

public class UserCenterActivity extends NiuBaseActivity implements View.OnClickListener {

	/**
	 * Request code for most sub-screens started for result; it differs from 2, so their results go
	 * to initData and not to a server refetch.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;

	/**
	 * Shared loader instance; the display options it uses are rebuilt on each initData call.
	 */
	protected ImageLoader _imageLoader = ImageLoader.getInstance();

	/**
	 * Reused by every click branch and by the logout success callback, so it only ever holds the
	 * most recently built intent.
	 */
	Intent intent = null;
	/**
	 * Set once any sub-screen returns RESULT_OK and never cleared; the back button reads it.
	 */
	private boolean isUpdate;

	NiuDialog niuDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);

		((TextView) findViewById(R.id.activity_title)).setText(getTitle());

		// initData runs before the listeners below are set, and may itself register the IDNumber
		// listener depending on certification status.
		initData();

		findViewById(R.id.Invitation_join).setOnClickListener(this);
		findViewById(R.id.my_qr_code).setOnClickListener(this);
		findViewById(R.id.JoinToCompany).setOnClickListener(this);
		findViewById(R.id.UpdatePassword).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);

		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		// The edit button and btn_activity_uc get listeners only when isAuth passes for this code;
		// otherwise the edit button is hidden and btn_activity_uc gets no listener here.
		if (isAuth("Q100020")) {
			findViewById(R.id.btn_edit_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_edit_activity).setOnClickListener(this);
			findViewById(R.id.btn_activity_uc).setOnClickListener(this);
		} else {
			findViewById(R.id.btn_edit_activity).setVisibility(View.GONE);
		}

		// CompanyName responds to taps only when this permission check passes; otherwise it gets
		// no listener here.
		if (isAuth("Q100030")) {
			findViewById(R.id.CompanyName).setOnClickListener(this);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored entirely, so they neither refresh the screen nor set
		// isUpdate.
		if (resultCode == RESULT_OK) {
			isUpdate = true;
			// request code 2 comes back from the mall page
			if (requestCode == 2) {
				getUserInfo();
			} else {
				initData();
			}
		}
	}

	/**
	 * 查询用户信息
	 */
	private void getUserInfo() {
		// A missing or empty stored token means no request is sent and the screen is not
		// refreshed.
		String strToken = NiuApplication.getInstance().getSharedPreferencesUtils()
				.loadStringSharedPreference("token");
		if (!TextUtils.isEmpty(strToken)) {
			// The parser and the HTTP call are built with the same request code, 112, and the
			// token is the only field sent.
			NiuDataParser niuDataParser = new NiuDataParser(112);
			niuDataParser.setData("token", strToken);

			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(112, this);
			niuAsyncHttp.doCommunicate(niuDataParser.getData());
		}
	}

	/**
	 * 设置返回数据
	 */
	public void setResultJsonData(JsonObject resultData) {
		JsonObject jsonBody = null;
		JsonObject jsonContent = null;

		if (resultData != null)
			jsonBody = (JsonObject) resultData.get("body");
		// A body code of 0 or more counts as success. On success the application-wide user info is
		// replaced by the reply's (kept when the reply has no content) and the screen is redrawn
		// from it. Any other case is handed to the alert helper.
		if (jsonBody != null && jsonBody.get("code").getAsInt() >= 0) {
			jsonContent = !(jsonBody.get("content") instanceof JsonNull) ? (JsonObject) jsonBody.get("content") : null;

			if (jsonContent != null)
				NiuApplication.getInstance().setUserInfo(Utils.getObjectFromJson(jsonContent.get("userInfo"), UserInfo.class));

			initData();
		} else {
			ViewUtils.alertMessage(UserCenterActivity.this, jsonBody);
		}
	}

	/**
	 * Nothing is redrawn when the application holds no user info.
	 */
	public void initData() {
		UserInfo user = ((NiuApplication) getApplication()).getUserInfo();
		if (user != null) {
			// The header_none placeholder covers loading, failure and an empty URL. Images are
			// cached in memory and on disk, decoded as RGB_565 and drawn with corners of radius
			// 10.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.header_none)
					.showImageOnFail(R.drawable.header_none).showImageForEmptyUri(R.drawable.header_none).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(10)).build();
			_imageLoader.displayImage(user.getPortraitPhotoUrl(), (ImageView) findViewById(R.id.Photo), options);
			((TextView) findViewById(R.id.Name)).setText(user.getUserName());

			// The badge shows only when certification status is exactly 1; a missing company or
			// any other status hides it.
			if (user.getCompanyInfo() != null && user.getCompanyInfo().getCertificationStatus() == 1) {
				findViewById(R.id.vipImg).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.vipImg).setVisibility(View.GONE);
			}

			// Natural-person accounts see the join-company entry instead of the company name,
			// role, phone and address rows.
			if (user.getCompanyInfo() != null && user.getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person)) {
				findViewById(R.id.JoinToCompany).setVisibility(View.VISIBLE);
				findViewById(R.id.CompanyName).setVisibility(View.GONE);
				findViewById(R.id.Role).setVisibility(View.GONE);
				findViewById(R.id.Tel).setVisibility(View.GONE);
				findViewById(R.id.CompanyAddress).setVisibility(View.GONE);
			} else {
				// With no company info, the method returns here, so the ID number, mobile and
				// address rows keep whatever they showed before.
				if (user.getCompanyInfo() == null)
					return;

				findViewById(R.id.JoinToCompany).setVisibility(View.GONE);
				findViewById(R.id.CompanyName).setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.CompanyName)).setContent(!TextUtils.isEmpty(user.getCompanyInfo().getCompanyName()) ? user
						.getCompanyInfo().getCompanyName() : "");
				// The divider under the company name is turned on when either the phone row or the
				// address row is shown.
				if (user.getCompanyInfo().getLinkmanInfo() != null
						&& !TextUtils.isEmpty(user.getCompanyInfo().getLinkmanInfo().getMobile())) {
					((NiuItem) findViewById(R.id.CompanyName)).setLineVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.Tel)).setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.Tel)).setContent(user.getCompanyInfo().getLinkmanInfo().getMobile());
				} else {
					((NiuItem) findViewById(R.id.Tel)).setVisibility(View.GONE);
				}
				if (user.getCompanyInfo().getAddressInfo() != null
						&& !TextUtils.isEmpty(user.getCompanyInfo().getAddressInfo().getFullAddress())) {
					((NiuItem) findViewById(R.id.CompanyName)).setLineVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.CompanyAddress)).setVisibility(View.VISIBLE);
					((NiuItem) findViewById(R.id.CompanyAddress)).setContent(user.getCompanyInfo().getAddressInfo()
							.getFullAddress());
				} else {
					((NiuItem) findViewById(R.id.CompanyAddress)).setVisibility(View.GONE);
				}
			}
			// With an ID number, certification status picks the label and tap behaviour. Statuses
			// 0 and 2 add a g3-coloured label and a detail icon, and make the row open the
			// real-name screen. Status 1 hides the icon and disables taps. Any other value leaves
			// the label and tap state from the previous draw.
			if (!TextUtils.isEmpty(user.getIdNumber())) {
				((NiuItem) findViewById(R.id.IDNumber)).setContent(user.getIdNumber());
				int certificationStatus = user.getCompanyInfo().getCertificationStatus();
				switch (certificationStatus) {
				// 0-未认证 1-已认证 2-认证中
				case 0: // "未认证"
					((NiuItem) findViewById(R.id.IDNumber)).setExtContent("未认证");
					((TextView) ((NiuItem) findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
					((NiuItem) findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
					findViewById(R.id.IDNumber).setOnClickListener(this);
					break;
				case 1: // "已认证"
					((NiuItem) findViewById(R.id.IDNumber)).hideOperationIcon();
					// Disables taps even if an earlier draw registered a listener on this row.
					findViewById(R.id.IDNumber).setClickable(false);
					break;
				case 2: // "认证中"
					((NiuItem) findViewById(R.id.IDNumber)).setExtContent("认证中");
					((TextView) ((NiuItem) findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
					((NiuItem) findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
					findViewById(R.id.IDNumber).setOnClickListener(this);
					break;
				}
			} else {
				((NiuItem) findViewById(R.id.IDNumber)).setContent(getResources()
						.getString(R.string.desc_unregistered_idNumber));
				((NiuItem) findViewById(R.id.IDNumber)).setExtContent("申请实名认证");
				((TextView) ((NiuItem) findViewById(R.id.IDNumber))._extContent).setTextColor(getResources().getColor(R.color.g3));
				((NiuItem) findViewById(R.id.IDNumber)).setOperationIcon(R.drawable.btn_detail_selector);
				findViewById(R.id.IDNumber).setOnClickListener(this);
			}
			// This visibility check reads the application's own company info rather than the
			// user's, and shows the ID number row only for natural-person accounts.
			if (NiuApplication.getInstance().getCompanyInfo().getOrgType().equalsIgnoreCase(CompanyInfo.natural_person))
				findViewById(R.id.IDNumber).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.IDNumber).setVisibility(View.GONE);

			((NiuItem) findViewById(R.id.Mobile)).setContent(user.getMobile());
			// The personal address row is hidden when there is no address info or its full address
			// is empty.
			if (user.getAddressInfo() != null && !TextUtils.isEmpty(user.getAddressInfo().getFullAddress())) {
				((NiuItem) findViewById(R.id.Address)).setVisibility(View.VISIBLE);
				((NiuItem) findViewById(R.id.Address)).setContent(user.getAddressInfo().getFullAddress());
			} else {
				((NiuItem) findViewById(R.id.Address)).setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CompanyName:
			intent = new Intent(this, CompanyDetailActivity.class);
			intent.putExtra("FROM_ACTIVITY", "UserCenterActivity");
			// Started for result so that a RESULT_OK return sets isUpdate and redraws from cached
			// info.
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.IDNumber:
			intent = new Intent(this, UserCenterRealnameActivity.class);
			// REALNAME_ONLY is passed as true, and the screen slides in from the top instead of
			// from the side.
			intent.putExtra("REALNAME_ONLY", true);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_activity_uc:
			intent = new Intent(this, UserCenterUpdateActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.Invitation_join: {
			intent = new Intent(this, InvitationActivity.class);
			// Started without a result, so returning from the invitation screen never refreshes
			// this one.
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
			break;
		case R.id.my_qr_code: {
			// The QR code URL is read from the application-wide user info at tap time.
			ViewUtils.showMyQrCode(this, NiuApplication.getInstance().getUserInfo().getQrcodePhotoUrl());
		}
			break;
		case R.id.JoinToCompany:
			intent = new Intent(this, UserCenterJoinCompanyActivity.class);
			intent.putExtra("FROM_ACTIVITY", "UserCenterActivity");
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.UpdatePassword:
			intent = new Intent(this, UserCenterPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btnLogout:
			logout();
			break;
		case R.id.btn_back_activity:
			// Without any earlier RESULT_OK from a sub-screen, the caller receives the default
			// result.
			if (isUpdate) {
				setResult(RESULT_OK, new Intent());
			}
			finish();
			// Called after finish so the exit uses the slide-back animation.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_edit_activity:
			intent = new Intent(this, UserCenterUpdateActivity.class);
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btn_activity_niushop:
			intent = new Intent(this, ShowUrlActivity.class);
			intent.putExtra("type", ShowUrlActivity.SHOW_MALL);
			intent.putExtra("Url", AppConfig.XIAONIU_MALL);
			// Request code 2 makes onActivityResult refetch user info from the server instead of
			// redrawing cached data.
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录
	 * 
	 */
	void logout() {
		// Outside touches do not dismiss the progress dialog; it is closed in both callbacks
		// below.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		NiuHXSDKHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Both outcomes switch to the UI thread before touching the dialog, preferences or
				// activities.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// 调用sdk的unbind
						PushManager.stopWork(UserCenterActivity.this);
						// 删除当前的token
						NiuApplication.getInstance().getSharedPreferencesUtils()
								.saveSharedPreferences("token", "");

						// All tracked activities are closed before the login screen opens, and
						// then this one finishes itself.
						NiuApplication.getInstance().getActivityManager().popAllActivity();
						intent = new Intent(UserCenterActivity.this, UserCenterLoginActivity.class);
						startActivity(intent);

						UserCenterActivity.this.finish();

					}
				});
			}

			// Progress updates are ignored.
			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// On failure the stored token and open screens are left untouched, so the
						// user stays signed in locally and only sees this message.
						Toast.makeText(UserCenterActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		});
	}
}
