package com.hyphenate.chat;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的会话：类型和未读数
 */
public class EMConversation {

	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final EMConversationType type;
	int unreadMsgCount;

	EMConversation(EMConversationType type) {
		this.type = type;
	}

	public EMConversationType getType() {
		return type;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}
