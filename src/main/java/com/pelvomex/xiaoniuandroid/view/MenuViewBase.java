/*
 * Base list for the dropdown filter menus. Each subclass passes its own string array resource and
 * implements onSelect.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 下拉筛选菜单：一列选项，选中回调 (值, 显示文字, 位置)
 */
abstract class MenuViewBase extends ListView {

	MenuViewBase(Context context, int arrayResId) {
		super(context);
		setBackgroundResource(R.color.views_bg);
		final String[] items = context.getResources().getStringArray(arrayResId);
		setAdapter(new ArrayAdapter<String>(context, R.layout.view_menu_item, items));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The value is the row index as text, so the third row sends "2". The array
				// entries carry no separate code.
				onSelect(String.valueOf(position), items[position], position);
			}
		});
	}

	protected abstract void onSelect(String value, String showText, int position);
}
