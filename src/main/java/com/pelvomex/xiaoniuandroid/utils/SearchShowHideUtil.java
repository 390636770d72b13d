/*
 * Toggles the visibility of seven entry rows in a contacts list header, found by fixed view ids,
 * and offers a small check for whether a string contains any of a set of characters.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.view.View;

import com.pelvomex.xiaoniuandroid.R;

import java.util.List;

/**
 * 通讯录搜索时显示或隐藏列表头中的七个入口
 */
public class SearchShowHideUtil {

	// 顺序与 ContactsFragment 中的 flags 0-6 一致
	private static final int[] ITEMS = { R.id.item_add_mobile_layout, R.id.item_add_wechat_layout,
			R.id.item_new_friend_layout, R.id.item_colleague_layout, R.id.item_paisan_layout,
			R.id.item_trade_purview_layout, R.id.item_groups_layout };

	// str 中含有 searchChars 的任一字符
	public static boolean containsAny(String str, String searchChars) {
		if (str == null || searchChars == null)
			return false;
		// An empty searchChars has nothing to match, so the result is false.
		for (int i = 0; i < searchChars.length(); i++) {
			if (str.indexOf(searchChars.charAt(i)) != -1)
				return true;
		}
		return false;
	}

	public static void showAllItem(View headView) {
		setAll(headView, View.VISIBLE);
	}

	public static void hideAllItem(View headView) {
		setAll(headView, View.GONE);
	}

	// 只显示 flags 中列出的入口
	public static void showSearchItem(View headView, List<Integer> flags) {
		// flags holds positions in ITEMS, not view ids; for example, [0, 6] shows the first and
		// last entries and hides the other five.
		for (int i = 0; i < ITEMS.length; i++) {
			View item = headView.findViewById(ITEMS[i]);
			// Rows missing from this header are skipped instead of failing.
			if (item != null)
				item.setVisibility(flags.contains(i) ? View.VISIBLE : View.GONE);
		}
	}

	private static void setAll(View headView, int visibility) {
		for (int id : ITEMS) {
			View item = headView.findViewById(id);
			if (item != null)
				item.setVisibility(visibility);
		}
	}
}
