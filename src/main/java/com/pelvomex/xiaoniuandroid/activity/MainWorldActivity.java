package com.pelvomex.xiaoniuandroid.activity;

/**
 * 托运版（版本 4）主界面：货源大厅与通讯录
 */
public class MainWorldActivity extends MainActivity {

	@Override
	protected void setupTabs() {
	}

	public void showToActivity() {
	}
}
