/*
 * Sends an invitation SMS to a typed mobile number. The back button closes the screen; any other
 * click reads the Mobile field, checks it and, if valid, sends the invitation text formatted with
 * the current user's name.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.inputverification.VerifyUtils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * <b>邀请好友</b>：给对方手机发一条邀请短信
 */
public class InvitationActivity extends NiuBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btnInvite).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			return;
		}
		String mobile = ((EditText) findViewById(R.id.Mobile)).getText().toString();
		// Accepts exactly eleven digits starting with 1, so a ten-digit number or one starting
		// with 2 fails and VerifyUtils shows the matching message; empty input gets the first
		// message.
		if (VerifyUtils.doVerifyRequired(this, mobile, "^1\\d{10}$", "手机号码不能为空", "手机号码格式或长度不正确")) {
			ViewUtils.sendSMS(this, mobile, getString(R.string.uc_msg_invitation, NiuApplication.getInstance().getCurrentUserName()));
		}
	}
}
