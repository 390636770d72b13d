/*
 * Fills the base menu from views_menu_price and forwards each tap to the single registered
 * listener.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 下拉菜单：价格排序
 */
public class MenuViewOne extends MenuViewBase {
	private OnSelectListener mOnSelectListener;

	public MenuViewOne(Context context) {
		super(context, R.array.views_menu_price);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	@Override
	protected void onSelect(String value, String showText, int position) {
		// Without a listener the tap is ignored. Setting a new listener replaces the old one.
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(value, showText, position);
		}
	}

	/**
	 * The interface belongs to this class, so a listener for another menu class does not fit here.
	 */
	public interface OnSelectListener {
		void getValue(String value, String showText, int position);
	}
}
