/*
 * A horizontal row of equal-width tabs, each paired by index with a drop-down view. Clicking a tab
 * closes any open popup, wraps that tab's view in a new PopupWindow below the bar and colours the
 * tab as selected; clicking the open tab again only closes it. mPopup and mSelected are the shared
 * state. onPressBack is the one close path, and callers can also use it for the back key.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;

/**
 * 筛选标签栏：每个标签点开其下拉视图，再点或按返回收起
 */
public class TabBarView extends LinearLayout {
	private ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopup;
	private int mSelected = -1;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** 标签文字与下拉视图按下标对应 */
	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		// This rebuilds the bar from scratch. views must have at least as many entries as texts,
		// because tab i opens views.get(i).
		removeAllViews();
		mTabs.clear();
		mViews = views;
		for (int i = 0; i < texts.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(getResources().getColor(R.color.views_text));
			// The index is copied to a final local so that each listener keeps its own tab's
			// index.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showView(index);
				}
			});
			mTabs.add(tab);
			// Zero width with weight 1 splits the bar evenly. For example, 3 tabs on a 720 px bar
			// get 240 px each.
			addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	/**
	 * Reselecting the open tab only closes it, because onPressBack returns true in that case. If
	 * that tab's popup was already closed some other way, onPressBack returns false and the tab
	 * reopens.
	 */
	private void showView(int index) {
		// 再点已打开的标签只收起
		if (mSelected == index && onPressBack()) {
			return;
		}
		// Whatever else is open is closed before mSelected moves, so the old tab's colour is reset
		// using the old index.
		onPressBack();
		mSelected = index;
		View view = mViews.get(index);
		// A view can have only one parent, so it is detached from the previous popup before a new
		// popup takes it.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.views_bg)));
		mPopup.showAsDropDown(this);
		mTabs.get(index).setTextColor(getResources().getColor(R.color.views_accent));
	}

	/** 收起打开的下拉视图；没有打开的返回 false */
	public boolean onPressBack() {
		// The return value tells the caller whether anything was closed, so the back key can be
		// consumed only in that case.
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
			// mSelected still names the tab from the last showView call, which is the tab to
			// restore to the normal colour.
			mTabs.get(mSelected).setTextColor(getResources().getColor(R.color.views_text));
			return true;
		}
		return false;
	}

	public void setTitle(String title, int index) {
		mTabs.get(index).setText(title);
	}

	public String getTitle(int index) {
		return mTabs.get(index).getText().toString();
	}
}
