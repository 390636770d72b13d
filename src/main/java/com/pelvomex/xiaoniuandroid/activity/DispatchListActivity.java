/*
 * Shows dispatch records through NiuListActivity with service 612, filtered by the orderID and
 * dispatchStatus extras. Right after the list is set up, TRIGGER_EVENT can open a follow-up screen
 * on top of it: a dispatch detail by id, the detail of the first dispatch in a passed batch
 * together with its status, or the dispatch creation screen. Any such screen is started with
 * ACTIVITY_RESULT_CODE, and the back button closes with a slide animation.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.DispatchBatchInfo;

/**
 * 运单列表（612，按派车批次）：extra dispatchStatus 按状态、orderID 按订单筛选；
 * TRIGGER_EVENT 为 DISPATCH_DETAIL / DISPATCH_STATUS_UPD / CREATE_DISPATCH 时打开对应页面
 */
public class DispatchListActivity extends NiuListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The list settings travel in this new bundle, which is what NiuListActivity.onCreate
		// receives; the saved instance state is not passed on.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 612);
		bundle.putInt("LIST_VIEW_ID", R.id.dispatch_list);
		bundle.putString("ORDER_ID", getIntent().getStringExtra("orderID"));
		bundle.putString("dispatchStatus", getIntent().getStringExtra("dispatchStatus"));
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		String event = getIntent().getStringExtra("TRIGGER_EVENT");
		Intent intent = null;
		if ("DISPATCH_DETAIL".equals(event)) {
			intent = new Intent(this, DispatchDetailActivity.class);
			intent.putExtra("dispatchID", getIntent().getStringExtra("DISPATCH_ID"));
		} else if ("DISPATCH_STATUS_UPD".equals(event)) {
			DispatchBatchInfo batch = (DispatchBatchInfo) getIntent().getSerializableExtra("DISPATCH_BATCH_INFO");
			// Only the first dispatch of the batch is used; a missing or empty batch opens
			// nothing.
			if (batch != null && batch.getArrDispatchAbstractInfo() != null && batch.getArrDispatchAbstractInfo().size() > 0) {
				DispatchAbstractInfo2 dispatch = batch.getArrDispatchAbstractInfo().get(0);
				intent = new Intent(this, DispatchDetailActivity.class);
				intent.putExtra("dispatchID", dispatch.getDispatchID());
				intent.putExtra("TRIGGER_EVENT", event);
				intent.putExtra("DISPATCH_STATUS", dispatch.getDispatchStatus());
			}
		} else if ("CREATE_DISPATCH".equals(event)) {
			intent = new Intent(this, DispatchAddActivity.class);
		}
		if (intent != null) {
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		}
	}

	// 只显示该批次
	public void showMoreMenu(String strDispatchBatchID) {
		// Reloads the list restricted to the given batch id.
		refreshList(strDispatchBatchID);
	}

	/**
	 * Tapping a row does nothing on this screen.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
}
