/*
 * Shows the unread message count taken from the application's notice, or a no-message text when
 * the count is zero or less.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 消息：未读消息数（通知里的 messageCount）
 */
public class MessageListActivity extends NiuBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		((TextView) findViewById(R.id.activity_title)).setText(R.string.mine_message);
		// Read once when the screen is created; later changes to the notice do not update it.
		int count = NiuApplication.getInstance().getmNotice().getMessageCount();
		((TextView) findViewById(R.id.content)).setText(count > 0 ? getString(R.string.mine_message_count, count)
				: getString(R.string.mine_no_message));
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
