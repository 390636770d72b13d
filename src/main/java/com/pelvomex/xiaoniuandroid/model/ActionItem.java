/*
 * Popup menu entry; only the title is kept, and the context and icon id are ignored.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.content.Context;

/**
 * 弹出菜单的一项（图标 -1 表示无图标）
 */
public class ActionItem {
	public String mTitle;

	public ActionItem(Context context, String title, int iconId) {
		mTitle = title;
	}
}
