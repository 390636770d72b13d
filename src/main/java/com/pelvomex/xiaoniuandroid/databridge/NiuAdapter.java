/*
 * Shows any list as rows of NiuComplexItem built for the given service number; a null list counts
 * as empty.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvomex.xiaoniuandroid.view.NiuComplexItem;

import java.util.List;

/**
 * 列表适配器：每行是按服务号布局的 NiuComplexItem
 */
public class NiuAdapter extends BaseAdapter {
	private int _nService;
	private List<?> _listData;
	private Context _context;

	public NiuAdapter(int nService, List<?> listData, Context context) {
		_nService = nService;
		_listData = listData;
		_context = context;
	}

	@Override
	public int getCount() {
		return _listData == null ? 0 : _listData.size();
	}

	@Override
	public Object getItem(int position) {
		return _listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NiuComplexItem item = convertView instanceof NiuComplexItem ? (NiuComplexItem) convertView
				: new NiuComplexItem(_nService, _context, null);
		// A recycled view is reused only if it is a NiuComplexItem. Its position is set before
		// getView binds the row's data.
		item.setPosition(position);
		item.getView(_listData.get(position));
		return item;
	}
}
