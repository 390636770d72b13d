package com.hyphenate.chat;

import java.util.Hashtable;
import java.util.Map;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的会话管理；loadAllConversations 取当前用户在 EMStore 里的会话
 */
public class EMChatManager {

	private final Map<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	void clear() {
		conversations.clear();
	}

	public void loadAllConversations() {
		synchronized (EMStore.class) {
			conversations.clear();
			String user = EMClient.getInstance().getCurrentUser();
			if (user != null) {
				conversations.putAll(EMStore.account(user).conversations);
			}
		}
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}
}
