/*
 * Callback for a tab that is selected again, given the tab's position.
 */
package com.pelvomex.xiaoniuandroid.interf;

/**
 * 页签再次选中时刷新
 */
public interface OnTabReselectListener {
	void onTabReselect(int position);
}
