package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的客户端。服务器端是进程内的 EMStore；
 * 帐号第一次登录时以该密码注册，之后登录要核对密码。回调在调用线程里直接发出。
 */
public class EMClient {

	private static final EMClient instance = new EMClient();

	private String currentUser;
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMContactManager contactManager = new EMContactManager();

	public static EMClient getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		synchronized (EMStore.class) {
			if (userName == null || userName.length() == 0 || password == null) {
				callback.onError(101, "用户名或密码为空");
				return;
			}
			EMStore.Account account = EMStore.account(userName);
			if (account.password == null) {
				account.password = password;
			}
			if (!account.password.equals(password)) {
				callback.onError(202, "用户名或密码错误");
				return;
			}
			currentUser = userName;
			groupManager.clear();
			chatManager.clear();
		}
		callback.onSuccess();
		// 离线期间的好友事件登录后送达
		contactManager.deliverEvents();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		synchronized (EMStore.class) {
			currentUser = null;
			groupManager.clear();
			chatManager.clear();
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Only held in memory here, so it is false after a process restart. The Hyphenate SDK
	 * remembers an earlier login across restarts.
	 */
	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public boolean updateCurrentUserNick(String nickname) {
		synchronized (EMStore.class) {
			if (currentUser == null) {
				return false;
			}
			EMStore.account(currentUser).nick = nickname;
			return true;
		}
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}
}
