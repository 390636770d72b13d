/*
 * Friend-request screen: it prefills the reason with the current user's name and, on send, submits
 * the request through the chat SDK's contact manager on a worker thread. The target ID is
 * lowercased before use. Success shows a confirmation toast and closes the screen; failure shows
 * the exception message and stays open for another try.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.UserInfo;

/**
 * 好友验证：填写理由，向对方（extra "userId"，或 "UserInfo" 的用户ID）发好友申请；
 * extra "Type" 为 TRADEFRIEND 时是交易权限申请，理由前加 InviteMessage.TRADE_MARK
 */
public class AddContactVerifyActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_verify);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		// One of the two extras must be present; UserInfo takes precedence over "userId".
		final String userId = (userInfo != null ? userInfo.getUserID() : getIntent().getStringExtra("userId")).toLowerCase();
		final EditText reason = (EditText) findViewById(R.id.reason);
		reason.setText(getString(R.string.contacts_reason, NiuApplication.getInstance().getCurrentUserName()));
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_none, R.anim.slide_down_out);
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "Type" extra is read at send time; a missing one counts as 0 and is compared
				// with TRADEFRIEND's ordinal to decide whether the trade mark goes in front of the
				// reason.
				final String reasonText = (getIntent().getIntExtra("Type", 0) == InviteMessage.MessageType.TRADEFRIEND.ordinal()
						? InviteMessage.TRADE_MARK : "") + reason.getText().toString();
				showWaitDialog();
				// 发申请会访问网络，放在线程里
				new Thread(new Runnable() {
					public void run() {
						String error = null;
						try {
							EMClient.getInstance().contactManager().addContact(userId, reasonText);
						} catch (Exception e) {
							error = e.getMessage();
						}
						// The outcome is worked out off the UI thread, then dialog, toast and
						// finish run back on the UI thread.
						final String msg = error == null ? getString(R.string.contacts_request_sent) : error;
						final boolean ok = error == null;
						runOnUiThread(new Runnable() {
							public void run() {
								hideWaitDialog();
								Toast.makeText(AddContactVerifyActivity.this, msg, Toast.LENGTH_LONG).show();
								if (ok)
									finish();
							}
						});
					}
				}).start();
			}
		});
	}
}
