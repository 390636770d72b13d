package com.hyphenate.chat;

import java.util.Hashtable;
import java.util.Map;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的会话管理。会话存在 EMStore 各用户名下；
 * 本地缓存是当前用户的会话。发消息即存进双方（群聊为全体成员）的会话，对方未读加一。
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

	/** 未登录或不存在且不新建时为 null */
	public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		synchronized (EMStore.class) {
			String user = EMClient.getInstance().getCurrentUser();
			if (user == null) {
				return null;
			}
			EMConversation conversation = EMStore.account(user).conversations.get(id);
			if (conversation == null && createIfNotExists) {
				conversation = conversation(user, id, type);
			}
			if (conversation != null) {
				conversations.put(id, conversation);
			}
			return conversation;
		}
	}

	/** 对方把我拉黑时单聊消息只进自己的会话 */
	public void sendMessage(EMMessage message) {
		// Delivery here is immediate and in-process, written straight into each recipient's stored
		// conversation; the SDK's sendMessage sends over the network asynchronously and reports
		// the outcome through the message's status callback.
		synchronized (EMStore.class) {
			boolean isGroup = message.chatType != EMMessage.ChatType.Chat;
			EMConversation.EMConversationType type = isGroup ? EMConversation.EMConversationType.GroupChat
					: EMConversation.EMConversationType.Chat;
			EMConversation mine = conversation(message.from, message.to, type);
			mine.add(message, false);
			conversations.put(message.to, mine);
			if (!isGroup) {
				if (!EMStore.account(message.to).blacklist.contains(message.from)) {
					conversation(message.to, message.from, type).add(message, true);
				}
			} else if (EMStore.groups.containsKey(message.to)) {
				for (String member : EMStore.groups.get(message.to).members) {
					if (!member.equals(message.from)) {
						conversation(member, message.to, type).add(message, true);
					}
				}
			}
		}
	}

	private static EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
		Map<String, EMConversation> map = EMStore.account(user).conversations;
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(type);
			map.put(id, conversation);
		}
		return conversation;
	}
}
