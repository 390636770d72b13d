package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的好友管理。好友、邀请、黑名单存在 EMStore；
 * 给某用户的事件先排队，该用户是当前登录用户且已设监听器时送出。
 */
public class EMContactManager {

	private EMContactListener listener;

	public void setContactListener(EMContactListener listener) {
		this.listener = listener;
		deliverEvents();
	}

	/** 发好友邀请；对方把我拉黑时邀请不送达 */
	public void addContact(String toAddUsername, String reason) throws HyphenateException {
		synchronized (EMStore.class) {
			String me = EMStore.me();
			if (me.equals(toAddUsername)) {
				throw new HyphenateException(1, "不能添加自己为好友");
			}
			EMStore.Account target = EMStore.account(toAddUsername);
			if (target.contacts.contains(me)) {
				throw new HyphenateException(1, "已经是好友");
			}
			if (target.blacklist.contains(me)) {
				return;
			}
			target.invitations.put(me, reason);
			target.events.add(new String[] { "invited", me, reason });
		}
		deliverEvents();
	}

	public void acceptInvitation(String username) throws HyphenateException {
		synchronized (EMStore.class) {
			String me = EMStore.me();
			EMStore.Account mine = EMStore.account(me);
			if (!mine.invitations.containsKey(username)) {
				throw new HyphenateException(1, "没有来自 " + username + " 的好友邀请");
			}
			mine.invitations.remove(username);
			mine.contacts.add(username);
			EMStore.Account other = EMStore.account(username);
			other.contacts.add(me);
			other.invitations.remove(me);
			mine.events.add(new String[] { "added", username, null });
			other.events.add(new String[] { "added", me, null });
		}
		deliverEvents();
	}

	public void deleteContact(String username) throws HyphenateException {
		synchronized (EMStore.class) {
			String me = EMStore.me();
			if (!EMStore.account(me).contacts.remove(username)) {
				throw new HyphenateException(1, username + " 不是好友");
			}
			EMStore.Account other = EMStore.account(username);
			other.contacts.remove(me);
			other.events.add(new String[] { "deleted", me, null });
		}
	}

	/** 好友名单，不含黑名单里的人 */
	public List<String> getAllContactsFromServer() throws HyphenateException {
		synchronized (EMStore.class) {
			EMStore.Account mine = EMStore.account(EMStore.me());
			List<String> list = new ArrayList<String>(mine.contacts);
			list.removeAll(mine.blacklist);
			return list;
		}
	}

	public void addUserToBlackList(String username, boolean both) throws HyphenateException {
		synchronized (EMStore.class) {
			EMStore.account(EMStore.me()).blacklist.add(username);
		}
	}

	/** 把排给当前用户的事件交给监听器 */
	void deliverEvents() {
		List<String[]> events;
		synchronized (EMStore.class) {
			String me = EMClient.getInstance().getCurrentUser();
			if (me == null || listener == null) {
				return;
			}
			EMStore.Account mine = EMStore.account(me);
			events = new ArrayList<String[]>(mine.events);
			mine.events.clear();
		}
		// Listener calls run on the caller's thread right after the store change, whereas the SDK
		// calls contact listeners from its own thread when server notices arrive.
		for (String[] event : events) {
			if (event[0].equals("invited")) {
				listener.onContactInvited(event[1], event[2]);
			} else if (event[0].equals("added")) {
				listener.onContactAdded(event[1]);
			} else {
				listener.onContactDeleted(event[1]);
			}
		}
	}
}
