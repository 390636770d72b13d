/*
 * Holds only the callback through which a bottom menu reports the chosen entry back to its
 * activity.
 */
package com.pelvomex.xiaoniuandroid.actionsheet;

import android.app.Activity;

/**
 * 底部菜单的选中回调
 */
public class ActionSheet {

	public interface OnActionSheetItemSelected {
		// whichButton：文字菜单为第几项（从 1 起），九宫格菜单为该项的图标 id；取消为 0
		void onActionSheetItemSelected(Activity activity, int whichButton);
	}
}
