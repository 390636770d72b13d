/*
 * Shows a trajectory's trace points as text rows in a plain ListView. _rows is created with the
 * fragment and shared with the adapter, so setTraceInfo or setCurrentPointIsNull can run before
 * onCreateView. Any rows set early show once the adapter is built.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;

import java.util.ArrayList;

/**
 * 运单轨迹列表：时间、地点、事件，由 TraceDetailActivity.setTraceInfo 填入
 */
public class TraceListFragment extends NiuBaseFragment {
	private ListView _listView = null;
	/**
	 * The adapter's backing list; its contents are replaced, but the list object itself never is.
	 */
	private ArrayList<String> _rows = new ArrayList<String>();
	private ArrayAdapter<String> _adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_listView = new ListView(getActivity());
		_listView.setId(R.id.trace_list);
		_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, _rows);
		_listView.setAdapter(_adapter);
		return _listView;
	}

	public void setTraceInfo(TrajectoryInfo trajectoryInfo) {
		_rows.clear();
		for (TrajectoryInfo.TracePoint point : trajectoryInfo.getArrTracePoint()) {
			// Each row shows the time and address on the first line and the description below.
			_rows.add(point.getTime() + "  " + point.getAddress() + "\n" + point.getDesc());
		}
		// The adapter is null before onCreateView; rows are still stored and show later.
		if (_adapter != null)
			_adapter.notifyDataSetChanged();
	}

	// 没有轨迹点
	public void setCurrentPointIsNull() {
		_rows.clear();
		// getString needs the fragment to be attached to a context.
		_rows.add(getString(R.string.trace_no_point));
		if (_adapter != null)
			_adapter.notifyDataSetChanged();
	}
}
