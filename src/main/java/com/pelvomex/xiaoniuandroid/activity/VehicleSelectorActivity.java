/*
 * Lets the user pick one of their vehicles. It configures NiuListActivity through a Bundle
 * (service 2020 and the list view id), hides the add and search buttons, and returns the tapped
 * item as the VEHICLE extra with RESULT_OK.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

/**
 * 选择车船：列出我的车船（2020），点选后以 VEHICLE 返回
 */
public class VehicleSelectorActivity extends NiuListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This Bundle carries list settings, not saved state, and it replaces savedInstanceState
		// in the call to super.onCreate.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 2020);
		bundle.putInt("LIST_VIEW_ID", R.id.vehicle_list);
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉刷新列表的头占第 0 行
		Intent intent = new Intent();
		// Position 1 is the first data item, _listData index 0.
		intent.putExtra("VEHICLE", (VehicleAbstractInfo2) _listData.get(position - 1));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		// Back leaves without setting a result, so the caller gets no VEHICLE extra.
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}
	}
}
