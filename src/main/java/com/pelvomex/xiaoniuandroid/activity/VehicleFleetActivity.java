/*
 * Shows a fleet screen with two tabs, a vehicle list fragment and a driver list fragment, that
 * share one container: the inactive fragment is hidden, not removed. onCreate adds both fragments,
 * runs the transaction at once, then asks each fragment to load by calling onTabReselect with its
 * array index. A tab change arrives first in onCheckedChanged, which swaps visibility and sets
 * mSwitched. The click on the same tab follows and is skipped, so only a click on the already
 * checked tab reloads it. Results from activities started inside the tabs go to the visible
 * fragment.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.FleetDriverListFragment;
import com.pelvomex.xiaoniuandroid.fragment.FleetVehicleListFragment;
import com.pelvomex.xiaoniuandroid.interf.OnTabReselectListener;

/**
 * 车队：车船、司机两个页签；进入时两个都加载，再点当前页签重新加载，页签里打开的界面的结果转给当前页签
 */
public class VehicleFleetActivity extends NiuBaseActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Index 0 holds the vehicles and 1 the drivers. mCurrent indexes this array, and the same
	 * index is passed to onTabReselect.
	 */
	private Fragment[] mFragments = { new FleetVehicleListFragment(), new FleetDriverListFragment() };
	private int mCurrent = 0;
	/**
	 * Set by a tab change and cleared by the next click, so the click that caused the change does
	 * not also reload the list.
	 */
	private boolean mSwitched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_fleet);
		((TextView) findViewById(R.id.activity_title)).setText(getTitle());
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		findViewById(R.id.fleet_tab_vehicle).setOnClickListener(this);
		findViewById(R.id.fleet_tab_driver).setOnClickListener(this);
		((RadioGroup) findViewById(R.id.fleet_tabs)).setOnCheckedChangeListener(this);
		// Both fragments go into the same container, and the driver list starts hidden to match
		// mCurrent 0.
		getSupportFragmentManager().beginTransaction().add(R.id.fleet_content, mFragments[0])
				.add(R.id.fleet_content, mFragments[1]).hide(mFragments[1]).commit();
		// 两个列表都由这里发起首次加载
		getSupportFragmentManager().executePendingTransactions();
		// executePendingTransactions has just run the commit, so each fragment is attached before
		// it is asked to load.
		for (int i = 0; i < mFragments.length; i++) {
			((OnTabReselectListener) mFragments[i]).onTabReselect(i);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the driver tab maps to the vehicle tab, index 0.
		int next = checkedId == R.id.fleet_tab_driver ? 1 : 0;
		getSupportFragmentManager().beginTransaction().hide(mFragments[mCurrent]).show(mFragments[next]).commit();
		mCurrent = next;
		mSwitched = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_activity) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		} else if (!mSwitched) {
			((OnTabReselectListener) mFragments[mCurrent]).onTabReselect(mCurrent);
		}
		// Cleared after every click, the back button included.
		mSwitched = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is forwarded by hand, and only to the fragment now shown.
		mFragments[mCurrent].onActivityResult(requestCode, resultCode, data);
	}
}
