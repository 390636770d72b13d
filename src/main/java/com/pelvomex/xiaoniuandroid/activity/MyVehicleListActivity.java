/*
 * Lists the user's vehicles through NiuListActivity with service 2020, limited to one fleet when a
 * teamID extra is given. A row tap opens that vehicle's detail; the header buttons go back, add a
 * vehicle or search with the current list conditions. With TRIGGER_EVENT set to CREATE_VEHICLE the
 * add screen is opened straight away by calling onClick with the add button.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.VehicleAbstractInfo2;

/**
 * 我的车船（2020），带 teamID 时为该车队的车船；TRIGGER_EVENT=CREATE_VEHICLE 时直接进入新增
 */
public class MyVehicleListActivity extends NiuListActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 2020);
		bundle.putInt("LIST_VIEW_ID", R.id.vehicle_list);
		bundle.putString("TEAM_ID", getIntent().getStringExtra("teamID"));
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setOnClickListener(this);
		findViewById(R.id.btn_search_activity).setOnClickListener(this);
		if ("CREATE_VEHICLE".equals(getIntent().getStringExtra("TRIGGER_EVENT"))) {
			// Runs after super.onCreate, once the list and its buttons exist.
			onClick(findViewById(R.id.btn_add_activity));
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 1 maps to _listData index 0 because the first row is not a vehicle.
		VehicleAbstractInfo2 info = (VehicleAbstractInfo2) _listData.get(position - 1);
		Intent intent = new Intent(this, VehicleDetailActivity.class);
		intent.putExtra("vehicleID", info.getVehicleID());
		intent.putExtra("vehicleMode", info.getVehicleMode());
		startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.btn_add_activity:
			// 从车队的车船列表新增时带上该车队
			intent = new Intent(this, VehicleAddActivity.class);
			// Both extras are null when the list was not opened for a fleet.
			intent.putExtra("teamID", getIntent().getStringExtra("teamID"));
			intent.putExtra("teamName", getIntent().getStringExtra("teamName"));
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_down_in, R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			intent = new Intent(this, VehicleSearchActivity.class);
			// Hands the current query parser to the search screen so its conditions start from
			// those of this list.
			intent.putExtra("CONDITIONS", getNiuDataParser());
			intent.putExtra("isMyVehicle", true);
			startActivityForResult(intent, ACTIVITY_VEHICLE_SEARCH);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_none);
			break;
		}
	}
}
