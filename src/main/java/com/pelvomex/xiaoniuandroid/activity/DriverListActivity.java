/*
 * Lists drivers through the NiuListActivity base, configured with service 802, the list view id
 * and the teamID passed in the intent. Tapping a row opens that driver's detail screen, and the
 * header buttons open the add and search screens, each given the current query conditions. Results
 * from these screens are handed to the base class.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;

public class DriverListActivity extends NiuListActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class receives this bundle in place of the saved state, with the request
		// service, list view and team filter.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 802);
		bundle.putInt("LIST_VIEW_ID",
				R.id.driver_list);
		bundle.putString("TEAM_ID", getIntent()
				.getStringExtra("teamID"));

		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);

		// The add button is shown and wired only when the permission key "Q070060" passes isAuth.
		if (isAuth("Q070060")) {
			findViewById(R.id.btn_add_activity).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_add_activity).setOnClickListener(this);
		} else {
			findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btn_search_activity).setOnClickListener(this);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, DriverDetailActivity.class);
		// The row position is one ahead of the _listData index, so position 1 maps to element 0.
		intent.putExtra("driverID",
				((DriverAbstractInfo) _listData.get(position - 1))
						.getDriverID());
		startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("onActivityResult-------");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_activity:
			Intent intent = new Intent(this, DriverAddActivity.class);
			// Both the add and search screens receive the current query conditions from
			// getNiuDataParser.
			intent.putExtra("CONDITIONS",
					getNiuDataParser());
			startActivityForResult(intent, ACTIVITY_RESULT_CODE);
			overridePendingTransition(R.anim.slide_down_in,
					R.anim.slide_none);
			break;
		case R.id.btn_search_activity:
			intent = new Intent(this, DriverSearchActivity.class);
			intent.putExtra("CONDITIONS",
					getNiuDataParser());
			startActivityForResult(intent, ACTIVITY_DRIVER_SEARCH);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_none);
			break;

		case R.id.btn_back_activity:
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}

	}
}
