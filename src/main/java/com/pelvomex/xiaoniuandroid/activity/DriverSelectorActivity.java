/*
 * Lets the user pick one driver from the service 802 list of NiuListActivity and returns it as the
 * DRIVER extra with RESULT_OK. The add and search buttons are hidden because this screen is only a
 * picker; the back button closes it without a result.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.model.DriverAbstractInfo;

/**
 * 选择司机：列出我的司机（802），点选后以 DRIVER 返回
 */
public class DriverSelectorActivity extends NiuListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = new Bundle();
		bundle.putInt("SERVICE", 802);
		bundle.putInt("LIST_VIEW_ID", R.id.driver_list);
		super.onCreate(bundle);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		findViewById(R.id.btn_search_activity).setVisibility(View.GONE);
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉刷新列表的头占第 0 行
		Intent intent = new Intent();
		// Row 1 maps to _listData index 0; the stored entry must be a DriverAbstractInfo or the
		// cast fails.
		intent.putExtra("DRIVER", (DriverAbstractInfo) _listData.get(position - 1));
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_none, R.anim.slide_right_out);
		}
	}
}
