/*
 * Order list served by service 503 through NiuListActivity, which is configured by a bundle passed
 * to super.onCreate. Trace mode (BIZ=TRACE) fixes the status filter, retitles the screen and opens
 * the dispatch list instead of order details.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.OrderAbstractInfo;

/**
 * 订单列表（503）：extra orderStatus 按状态筛选；BIZ=TRACE 为跟踪执行中的订单，点开看其运单跟踪
 */
public class OrderListActivity extends NiuListActivity {

	private boolean _isTrace = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Trace mode is decided before super.onCreate because the configuration bundle depends on
		// it.
		_isTrace = "TRACE".equals(getIntent().getStringExtra("BIZ"));
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 503);
		bundle.putInt("LIST_VIEW_ID", R.id.order_list);
		// Trace mode always uses a fixed status code; otherwise the caller's orderStatus extra is
		// passed through, null if absent.
		bundle.putString("orderStatus", _isTrace ? "1121020" : getIntent().getStringExtra("orderStatus"));
		// The configuration bundle is handed to super.onCreate in place of the saved state.
		super.onCreate(bundle);
		if (_isTrace) {
			((TextView) findViewById(R.id.activity_title)).setText(R.string.order_title_trace);
		}
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉刷新列表的头占第 0 行
		String orderID = ((OrderAbstractInfo) _listData.get(position - 1)).getOrderID();
		// Trace mode opens the dispatch list and passes BIZ=TRACE on; otherwise the order detail
		// screen opens. Both get the orderID.
		Intent intent = new Intent(this, _isTrace ? DispatchListActivity.class : OrderDetailActivity.class);
		intent.putExtra("orderID", orderID);
		if (_isTrace) {
			intent.putExtra("BIZ", "TRACE");
		}
		startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
}
