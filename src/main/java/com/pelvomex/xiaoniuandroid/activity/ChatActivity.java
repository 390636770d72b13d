/*
 * Minimal chat screen over the chat SDK: it resolves a single or group conversation from the
 * intent, shows its messages as "sender：text" lines and sends text messages. refresh() rebuilds
 * the list from the conversation and marks it read; it runs on every resume and after every send.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.utils.UserUtils;

/**
 * 聊天：单聊（userId，标题 userName）或群聊（chatType=2，groupId）；显示会话的消息，可发文字
 */
public class ChatActivity extends NiuBaseActivity {
	public static final int CHATTYPE_GROUP = 2;

	private boolean isGroup;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Any chatType other than 2, including a missing one, means a single chat.
		isGroup = getIntent().getIntExtra("chatType", 1) == CHATTYPE_GROUP;
		toChatUsername = getIntent().getStringExtra(isGroup ? "groupId" : "userId");
		String title = isGroup ? toChatUsername : getIntent().getStringExtra("userName");
		// For a group chat the matching joined group's name replaces the ID as title; for a single
		// chat the loop changes nothing.
		for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
			if (isGroup && group.getGroupId().equals(toChatUsername))
				title = group.getGroupName();
		}
		((TextView) findViewById(R.id.activity_title)).setText(title != null ? title : UserUtils.getUserNicK(this, toChatUsername));
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.btn_back_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = input.getText().toString().trim();
				if (TextUtils.isEmpty(content))
					return;
				EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
				if (isGroup)
					message.setChatType(EMMessage.ChatType.GroupChat);
				EMClient.getInstance().chatManager().sendMessage(message);
				input.setText("");
				// Refreshing right away shows the sent message from the conversation.
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	// 重列会话中的消息（发送人：内容），并标为已读
	private void refresh() {
		// The list is rebuilt from scratch each time, so no message is shown twice.
		adapter.clear();
		String me = EMClient.getInstance().getCurrentUser();
		for (EMMessage message : conversation.getAllMessages()) {
			String from = me.equals(message.getFrom()) ? getString(R.string.contacts_me) : UserUtils.getUserNicK(this, message.getFrom());
			// The sender shows as the "me" label when it is the logged-in user, otherwise as that
			// user's nickname.
			adapter.add(from + "：" + ((EMTextMessageBody) message.getBody()).getMessage());
		}
		conversation.markAllMessagesAsRead();
	}
}
