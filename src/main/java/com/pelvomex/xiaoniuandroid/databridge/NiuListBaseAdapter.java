/*
 * Base for paged lists. Subclasses draw data rows through getRealView, and the base adds one
 * footer row whose text follows state. getCount is always the data size plus one. The footer has
 * its own view type, so getRealView never receives it as convertView.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表适配器：数据行之后固定一行页脚（加载中、没有更多）
 * 状态：0 空 1 还有更多 2 已全部加载 5 加载失败
 */
public abstract class NiuListBaseAdapter<T> extends BaseAdapter {
	protected List<T> mDatas = new ArrayList<T>();
	private int state = 0;
	/**
	 * Created on the first footer bind and reused for every later one.
	 */
	private TextView mFooterView;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<T> getData() {
		return mDatas;
	}

	// BaseListActivity 交来的是按服务解析出的 ArrayList<Object>
	@SuppressWarnings("unchecked")
	public void addData(List<?> data) {
		// The cast is unchecked: elements that are not T only fail later, when they are read as T.
		mDatas.addAll((List<T>) data);
		notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addData(List<?> data, int position) {
		mDatas.addAll(position, (List<T>) data);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	public View getFooterView() {
		return mFooterView;
	}

	/**
	 * Does nothing until the footer has been bound once.
	 */
	public void setFooterViewLoading() {
		if (mFooterView != null) {
			mFooterView.setText(R.string.loading);
		}
	}

	@Override
	public int getCount() {
		return mDatas.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The footer position returns null.
		return position < mDatas.size() ? mDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mDatas.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < mDatas.size()) {
			return getRealView(position, convertView, parent);
		}
		if (mFooterView == null) {
			mFooterView = new TextView(parent.getContext());
			mFooterView.setGravity(android.view.Gravity.CENTER);
			mFooterView.setPadding(0, 24, 0, 24);
		}
		// State 1 shows the loading text, 5 the error text, and any other state, 0 and 2 included,
		// shows the no-more-data text.
		mFooterView.setText(state == 1 ? R.string.loading : state == 5 ? R.string.desc_unknow_error
				: R.string.desc_no_more_data);
		return mFooterView;
	}

	/** 数据行 */
	protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
