package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的会话：某用户与一个对方（或一个群）的消息和未读数
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unreadMsgCount;

	EMConversation(EMConversationType type) {
		this.type = type;
	}

	void add(EMMessage message, boolean unread) {
		synchronized (EMStore.class) {
			messages.add(message);
			if (unread) {
				unreadMsgCount++;
			}
		}
	}

	public EMConversationType getType() {
		return type;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public List<EMMessage> getAllMessages() {
		synchronized (EMStore.class) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	/**
	 * Only the counter is reset here; in the Hyphenate SDK each message is also marked read.
	 */
	public void markAllMessagesAsRead() {
		unreadMsgCount = 0;
	}
}
