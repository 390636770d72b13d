/*
 * A focusable drop-down popup whose content is a ListView of action titles. addAction appends to
 * two parallel lists, the ActionItem list and the adapter's strings, so the position of a clicked
 * row indexes both. A click dismisses the popup first, then passes the matching ActionItem and its
 * position to the listener, if one is set.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.ActionItem;

import java.util.ArrayList;

/**
 * 标题栏按钮下弹出的菜单
 */
public class MenuPopup extends PopupWindow {
	private ArrayList<ActionItem> mActions = new ArrayList<ActionItem>();
	private ArrayAdapter<String> mAdapter;
	private OnItemOnClickListener mListener;

	public MenuPopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		// Being both focusable and outside-touchable lets a tap outside the popup, or the back
		// key, dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.views_bg)));
		ListView list = new ListView(context);
		mAdapter = new ArrayAdapter<String>(context, R.layout.view_menu_item);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissing first means the popup is already gone by the time the listener runs.
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(mActions.get(position), position);
				}
			}
		});
		setContentView(list);
	}

	public void addAction(ActionItem action) {
		// Keep both adds together, because the click handler relies on mActions and the adapter
		// having the same order and size.
		mActions.add(action);
		mAdapter.add(action.mTitle);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}
}
