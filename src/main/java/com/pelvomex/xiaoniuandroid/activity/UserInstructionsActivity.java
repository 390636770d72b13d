/*
 * Shows usage instructions and only lets the user leave once a confirmation SMS has gone out. The
 * Intent supplies smsCode, tokenService and FromActivity. The confirm button hands smsCode to
 * ViewUtils.sendSMS. A result for request 11011 registers an SMS content observer and fires
 * request 1502. Either the observer's sendSmsSuccess callback or a response to 1502 sets
 * sendSmsSuccess, and only after that do the back key and back button move on to the real-name
 * screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.services.SmsServer;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class UserInstructionsActivity extends NiuBaseActivity implements View.OnClickListener, SmsServer.SMSSendSuccessCallBack {
	private String token;
	/**
	 * Gate for leaving the screen; set by sendSmsSuccess(true) or setResultJsonData and never
	 * reset to false.
	 */
	private boolean sendSmsSuccess = false;
	private String smsCode;//短信编码
	private String fromActivity = null;

	private SmsServer smsServer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_instructions);
		fromActivity = getIntent().getStringExtra("FromActivity");
		initView();
	}

	private void initView() {
		smsCode = getIntent().getStringExtra("smsCode");
		token = getIntent().getStringExtra("tokenService");
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes this screen directly; it only advances
		// to the real-name screen once the flag is set.
		if (sendSmsSuccess) {//短信发送成功
			jumpToRealnameActivity();
		} else {
			Toast.makeText(this, "请先发送短信！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm://发送短信
			ViewUtils.sendSMS(UserInstructionsActivity.this, smsCode, "Y");
			break;
		case R.id.btn_back_activity://退出该activity
			if (sendSmsSuccess) {//短信发送成功
				jumpToRealnameActivity();
			} else {
				Toast.makeText(this, "请先发送短信！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void jumpToRealnameActivity() {//跳转实名绑定界面
		Intent intent = new Intent(UserInstructionsActivity.this, UserCenterRealnameActivity.class);
		intent.putExtra("REALNAME_ONLY", false);
		intent.putExtra("FROM_ACTIVITY", "UserCenterRegisterTwoActivity");
		// showBackBtn is true only when FromActivity equals "MainActivity" ignoring case; a null
		// or empty value gives false.
		if (!TextUtils.isEmpty(fromActivity) && fromActivity.equalsIgnoreCase("MainActivity")) {
			intent.putExtra("showBackBtn", true);
		} else {
			intent.putExtra("showBackBtn", false);
		}
		startActivity(intent);
		overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
		// 如果是注册调用的，则保存token
		if ("UserCenterRegisterActivity".equalsIgnoreCase(fromActivity)) {
			((NiuApplication) getApplication()).setServiceToken(token);
			// Stores the same token in shared preferences under "token", alongside the in-memory
			// setting on the application above.
			NiuApplication.getInstance().getSharedPreferencesUtils().saveSharedPreferences("token", token);
			// 关闭该页面以及下面的页面
			NiuApplication.getInstance().getActivityManager().popAllActivity();
		}
		NiuApplication.getInstance().setIsShowRealNameActivity(false);
		// Returns RESULT_OK with the original Intent to whichever caller started this screen for a
		// result.
		setResult(RESULT_OK, getIntent());
		this.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the last observer registered in onActivityResult; smsServer stays null if no
		// 11011 result ever arrived.
		if (this.smsServer != null) {
			this.getContentResolver().unregisterContentObserver(this.smsServer);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handled whatever the resultCode is. A repeated send replaces the observer, so at most
		// one stays registered.
		if (requestCode == 11011) {//发送确认短信
			// The SMS observer and request 1502 start together. Either one can set sendSmsSuccess.
			// 再次发送时先注销上一次的监听
			if (smsServer != null) {
				getContentResolver().unregisterContentObserver(smsServer);
			}
			smsServer = new SmsServer(UserInstructionsActivity.this, new Handler(), UserInstructionsActivity.this);
			// 通过Uri返回所有短信保存在系统中
			Uri uri = Uri.parse("content://sms");
			// 注册内容观察者，实时监听短信变化
			getContentResolver().registerContentObserver(uri, true, smsServer);
			NiuDataParser _niuDataParser = new NiuDataParser(1502);
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1502, this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		}
	}

	public void setResultJsonData(JsonObject resultData, int nService) {
		// Ignores resultData and nService, so any callback for request 1502 counts as success.
		sendSmsSuccess = true;
		Log.e("....", "111");
	}

	@Override
	public void sendSmsSuccess(boolean sendSuccess) {
		// A false report leaves the flag unchanged, so an earlier success is kept.
		if (sendSuccess) {
			Log.e("....", "222");
			sendSmsSuccess = true;
		}
	}
}
