/*
 * Main screen with contacts, goods hall and mine tabs. It reuses MainActivity's tab handling by
 * overriding setupTabs, which the superclass onCreate calls, so these three tabs exist before the
 * first one is checked; after that onCreate asks NiuHXSDKHelper to fetch contacts and groups from
 * the server.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;
import com.pelvomex.xiaoniuandroid.fragment.ContactsFragment;
import com.pelvomex.xiaoniuandroid.fragment.GoodsViewPagerFragment;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;

/**
 * 托运版（版本 4）主界面：货源大厅与通讯录
 */
public class MainWorldActivity extends MainActivity {

	public boolean isConflict = false;					// 帐号在别处登录
	private boolean isCurrentAccountRemoved = false;	// 帐号已被删除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进入主界面时向服务器同步好友和群组
		asyncFetchContactsFromServer();
		// Both fetches are only started here; they run asynchronously and this screen does not
		// wait for them.
		asyncFetchGroupsFromServer();
	}

	@Override
	protected void setupTabs() {
		addTab(R.string.contacts_tab, ContactsFragment.class, null);
		addTab(R.string.title_goods_hall, GoodsViewPagerFragment.class, null);
		// Kept last so MainActivity's cast to MineFragment still holds.
		addTab(R.string.title_mine, MineFragment.class, null);	// 我的：最后一个
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	public void showToActivity() {
	}

	// 向环信服务器同步好友、群组；结束时通知 HXSDKHelper 的同步监听器
	public static void asyncFetchContactsFromServer() {
		NiuHXSDKHelper.getInstance().asyncFetchContactsFromServer();
	}

	public static void asyncFetchGroupsFromServer() {
		NiuHXSDKHelper.getInstance().asyncFetchGroupsFromServer();
	}
}
