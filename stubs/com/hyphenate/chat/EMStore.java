package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.hyphenate.exceptions.HyphenateException;

/**
 * 替身：环信聊天服务器端。进程内只有一份，所有登录过的用户共用：帐号、好友、邀请、黑名单、群组、会话。
 * 访问都在 synchronized (EMStore.class) 里。
 */
class EMStore {

	static class Account {
		String password;
		String nick;
		final Set<String> contacts = new LinkedHashSet<String>();
		final Set<String> blacklist = new HashSet<String>();
		// 发来好友邀请的人 -> 理由
		final Map<String, String> invitations = new LinkedHashMap<String, String>();
		// 还没送到的好友事件 {类型, 对方, 理由}
		final List<String[]> events = new ArrayList<String[]>();
		final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	/** 帐号不存在就建一个（被加好友的人可能还没登录过） */
	static Account account(String username) {
		Account account = accounts.get(username);
		if (account == null) {
			account = new Account();
			accounts.put(username, account);
		}
		return account;
	}

	/** 当前登录用户，未登录抛 201 */
	static String me() throws HyphenateException {
		String user = EMClient.getInstance().getCurrentUser();
		if (user == null) {
			throw new HyphenateException(201, "用户未登录");
		}
		return user;
	}
}
