/*
 * Extends HXSDKHelper with an in-memory map of chat contacts, keyed by user name and holding fixed
 * "item_" entries as well as friends, and registers a Hyphenate contact listener. Invitations,
 * additions and deletions update both the map and the UserDao or InviteMessgeDao tables, then
 * notify the contact sync listeners. getContactList loads the map from the database the first time
 * it is read while logged in, and reset drops it so the next read loads again.
 * asyncFetchContactsFromServer rebuilds the map and the table from the server list on its own
 * thread.
 */
package com.pelvomex.xiaoniuandroid.application;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.database.InviteMessgeDao;
import com.pelvomex.xiaoniuandroid.database.UserDao;
import com.pelvomex.xiaoniuandroid.easemob.applib.controller.HXSDKHelper;
import com.pelvomex.xiaoniuandroid.model.InviteMessage;
import com.pelvomex.xiaoniuandroid.model.User;

/**
 * 本应用的环信封装：内存中的好友表（含“申请与通知”等固定项），好友事件写进数据库
 */
public class NiuHXSDKHelper extends HXSDKHelper {

	// 界面与后台线程（删除好友、同步）同时读写，用并发表
	private Map<String, User> contactList;

	public NiuHXSDKHelper() {
		// Registered once when the helper is constructed, and each callback ends by notifying the
		// sync listeners with true.
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				// 同一人的邀请只留最新一条；交易权限申请记在“交易权限”下
				InviteMessgeDao dao = new InviteMessgeDao(getAppContext());
				// Deleting by sender first keeps one row per person, and this also drops that
				// sender's earlier invitation of the other type.
				dao.deleteMessage(username);
				// A reason that starts with TRADE_MARK is stored with the mark stripped, so
				// TRADE_MARK + "text" is saved as "text" with type TRADEFRIEND.
				boolean trade = reason != null && reason.startsWith(InviteMessage.TRADE_MARK);
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				msg.setReason(trade ? reason.substring(InviteMessage.TRADE_MARK.length()) : reason);
				msg.setTime(System.currentTimeMillis());
				msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
				msg.setType(trade ? InviteMessage.MessageType.TRADEFRIEND : InviteMessage.MessageType.NEWFRIEND);
				dao.saveMessage(msg);
				// The unread count lives on the fixed list entry, and if that entry is not in the
				// map the count is not raised.
				User item = getContactList().get(trade ? "item_trade_purview" : "item_new _friends");
				if (item != null) {
					item.setUnreadMsgCount(item.getUnreadMsgCount() + 1);
				}
				notifyContactsSyncListener(true);
			}

			@Override
			public void onContactAdded(String username) {
				User user = new User(username);
				// The new contact holds only its user name until other data is saved for it.
				getContactList().put(username, user);
				new UserDao(getAppContext()).saveContact(user);
				notifyContactsSyncListener(true);
			}

			@Override
			public void onContactDeleted(String username) {
				getContactList().remove(username);
				new UserDao(getAppContext()).deleteContact(username);
				// Also removes any invitations from that user.
				new InviteMessgeDao(getAppContext()).deleteMessage(username);
				notifyContactsSyncListener(true);
			}
		});
	}

	public static NiuHXSDKHelper getInstance() {
		return (NiuHXSDKHelper) HXSDKHelper.getInstance();
	}

	/**
	 * 登录后第一次取时从数据库读；未登录时是空表
	 */
	public Map<String, User> getContactList() {
		// Stays null until logged in, then is read once from UserDao into a concurrent map.
		if (contactList == null && isLogined()) {
			contactList = new ConcurrentHashMap<String, User>(new UserDao(getAppContext()).getContactList());
		}
		// While nothing is loaded, each call returns a new empty Hashtable, so entries put into it
		// are lost.
		return contactList != null ? contactList : new Hashtable<String, User>();
	}

	public void setContactList(Map<String, User> contactList) {
		// Copied into a new ConcurrentHashMap, so later changes to the caller's map do not show
		// here.
		this.contactList = new ConcurrentHashMap<String, User>(contactList);
	}

	@Override
	protected void reset() {
		super.reset();
		// The next getContactList reads the database again.
		contactList = null;
	}

	/**
	 * 在后台线程取服务器上的好友，存进内存和数据库（保留固定项和已存的名字头像），结束后通知好友同步监听器
	 */
	public void asyncFetchContactsFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> names = EMClient.getInstance().contactManager().getAllContactsFromServer();
					UserDao dao = new UserDao(getAppContext());
					Map<String, User> users = new ConcurrentHashMap<String, User>();
					for (Map.Entry<String, User> entry : getContactList().entrySet()) {
						// Fixed entries whose keys start with "item_" are carried over from the
						// current map, since the server list contains only user names.
						if (entry.getKey().startsWith("item_")) {
							users.put(entry.getKey(), entry.getValue());
						}
					}
					for (String name : names) {
						// getContact keeps a stored nick, name and avatar, or gives a bare User
						// for a name not stored yet.
						users.put(name, dao.getContact(name));
					}
					// Replaces the whole table, fixed entries included.
					dao.saveContactList(new ArrayList<User>(users.values()));
					// The map is swapped only after the save, so on a server error the old map
					// stays and the listeners get false.
					contactList = users;
					isContactsSyncedWithServer = true;
					notifyContactsSyncListener(true);
				} catch (HyphenateException e) {
					notifyContactsSyncListener(false);
				}
			}
		}).start();
	}
}
