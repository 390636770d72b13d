/*
 * Generic pull-to-refresh list base that lets subclasses add an optional header view and fill its
 * detail data in place of the plain list load.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;

import java.util.List;

/**
 * 带列表头的下拉刷新列表：子类给出列表头，列表头的详情数据（113 返回的用户）由 fillDetailData 填写
 */
public abstract class BaseHeaderListActivity<T> extends BaseListActivity<T> {
	/** 列表显示的数据，即 mAdapter 的数据 */
	protected List<T> _listData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_listData = mAdapter.getData();
	}

	/** 是否加列表头 */
	protected abstract boolean needHeaderView();

	protected abstract View initHeaderView();

	protected abstract void fillDetailData(boolean isRefresh);

	@Override
	protected void initSubView() {
		// 列表头要在设置适配器之前加上
		if (needHeaderView()) {
			// The view comes from initHeaderView and is only built when needHeaderView returns
			// true.
			mListView.addHeaderView(initHeaderView());
		}
	}

	@Override
	protected void initHeaderDataOrLoadListData() {
		// The first load always counts as a refresh, so fillDetailData gets true here.
		fillDetailData(true);
	}
}
