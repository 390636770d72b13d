/*
 * Wraps the chat SDK client for the app: one shared instance from getInstance, a login check and
 * logout through EMClient, and two listener lists that are told when a contact or group sync ends.
 * getInstance lazily builds a NiuHXSDKHelper, so subclass overrides such as reset apply to every
 * caller. Listeners are kept in copy-on-write lists, so they can be added or removed while a sync
 * thread is iterating them. In this class isContactsSyncedWithServer is set to false only by
 * reset, which runs after a successful logout.
 */
package com.pelvomex.xiaoniuandroid.easemob.applib.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;

/**
 * 环信的应用端封装：登录状态、注销、好友和群组同步的监听器
 */
public class HXSDKHelper {

	/**
	 * 同步结束的回调，不论成败；在同步线程里调用
	 */
	public interface HXSyncListener {
		void onSyncSucess(boolean success);
	}

	/**
	 * Lazily created shared instance; getInstance always fills it with a NiuHXSDKHelper.
	 */
	private static HXSDKHelper me;

	/**
	 * Copy-on-write lists: the notify loop and the group fetch thread iterate a snapshot, so
	 * concurrent add or remove calls do not disturb an iteration in progress.
	 */
	private final List<HXSyncListener> syncContactsListeners = new CopyOnWriteArrayList<HXSyncListener>();
	private final List<HXSyncListener> syncGroupsListeners = new CopyOnWriteArrayList<HXSyncListener>();
	protected boolean isContactsSyncedWithServer;

	/**
	 * Synchronized so that two threads calling at once cannot both see null and create two
	 * instances.
	 */
	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			me = new NiuHXSDKHelper();
		}
		return me;
	}

	public Context getAppContext() {
		return NiuApplication.context();
	}

	public boolean isLogined() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 注销环信，成功后清掉内存里的好友和同步状态
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				// reset runs before the caller's onSuccess, so the callback already sees the sync
				// state cleared.
				reset();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String error) {
				if (callback != null) {
					callback.onError(code, error);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	protected void reset() {
		isContactsSyncedWithServer = false;
	}

	public void addSyncContactListener(HXSyncListener listener) {
		syncContactsListeners.add(listener);
	}

	public void removeSyncContactListener(HXSyncListener listener) {
		syncContactsListeners.remove(listener);
	}

	public void addSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.add(listener);
	}

	public void removeSyncGroupListener(HXSyncListener listener) {
		syncGroupsListeners.remove(listener);
	}

	public boolean isContactsSyncedWithServer() {
		return isContactsSyncedWithServer;
	}

	/**
	 * Listeners run on the thread that calls this method.
	 */
	public void notifyContactsSyncListener(boolean success) {
		for (HXSyncListener listener : syncContactsListeners) {
			listener.onSyncSucess(success);
		}
	}

	/**
	 * 在后台线程取服务器上的群组，结束后通知群组同步监听器
	 */
	public void asyncFetchGroupsFromServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = true;
				try {
					// The returned group list is not kept here; only whether the call throws
					// decides the success flag.
					EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
				} catch (HyphenateException e) {
					success = false;
				}
				// Listeners are called on this new background thread, so any UI work they do must
				// be posted to the main thread.
				for (HXSyncListener listener : syncGroupsListeners) {
					listener.onSyncSucess(success);
				}
			}
		}).start();
	}
}
