/*
 * Abstract base that keeps a data list and a LayoutInflater from the given context. Subclasses
 * supply getItem and getView; a null list counts as empty, and item ids are positions.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 简单列表适配器：数据列表与 inflater，由子类画每一行
 */
public abstract class CommonListAdapter extends BaseAdapter {
	protected ArrayList<?> dataList;
	protected LayoutInflater inflater;

	public CommonListAdapter(Context cx, ArrayList<?> dataList) {
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(cx);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
