/*
 * Fills a grid menu from MenuConfig entries. Rows use the caller's layout, inflated with the
 * activity's inflater, and convertView is reused when given.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;

import java.util.ArrayList;

/**
 * 九宫格菜单：图标加文字
 */
public class MenuGridViewAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<MenuConfig> list;
	/**
	 * The layout must contain menu_icon and menu_text views, since getView looks both up.
	 */
	private int layoutId;

	public MenuGridViewAdapter(Activity activity, ArrayList<MenuConfig> list, int layoutId) {
		this.activity = activity;
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
		}
		// getIdx() is used as the drawable resource id for the icon, and getText() as the label.
		MenuConfig config = list.get(position);
		((ImageView) convertView.findViewById(R.id.menu_icon)).setImageResource(config.getIdx());
		((TextView) convertView.findViewById(R.id.menu_text)).setText(config.getText());
		return convertView;
	}
}
