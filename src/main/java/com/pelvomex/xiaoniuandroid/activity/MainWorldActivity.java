package com.pelvomex.xiaoniuandroid.activity;

import com.pelvomex.xiaoniuandroid.application.NiuHXSDKHelper;

/**
 * 托运版（版本 4）主界面：货源大厅与通讯录
 */
public class MainWorldActivity extends MainActivity {

	@Override
	protected void setupTabs() {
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
