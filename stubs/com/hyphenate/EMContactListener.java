package com.hyphenate;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的好友事件监听；事件只送给当前登录用户，未登录时留到登录后
 */
public interface EMContactListener {

	void onContactAdded(String username);

	void onContactDeleted(String username);

	void onContactInvited(String username, String reason);
}
