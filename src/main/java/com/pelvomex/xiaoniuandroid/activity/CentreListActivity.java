/*
 * Lists the user's outlets through the shared list base with service 703; the add and search
 * buttons are hidden and tapping a row does nothing.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 我的网点（703）
 */
public class CentreListActivity extends NiuListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings reach the base class through this bundle, which is passed to super.onCreate in
		// place of savedInstanceState.
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 703);
		bundle.putInt("LIST_VIEW_ID", R.id.vehicle_list);
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
