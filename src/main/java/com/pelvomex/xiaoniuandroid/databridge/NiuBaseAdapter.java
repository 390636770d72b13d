/*
 * Generic adapter base. getView gets a ViewHolder for the row layout, recycled from convertView
 * when possible, and passes it with the item to the subclass's convert.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行用 itemLayoutId，由子类 convert 绑定数据
 */
public abstract class NiuBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> itemList;
	protected final int mItemLayoutId;

	public NiuBaseAdapter(Context context, List<T> itemList, int itemLayoutId) {
		this.context = context;
		this.itemList = itemList;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ViewHolder.get reads the holder from convertView's tag, so any convertView passed in
		// must be a row made by ViewHolder.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
