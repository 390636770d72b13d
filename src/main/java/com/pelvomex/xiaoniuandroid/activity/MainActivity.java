/*
 * Hosts the bottom tabs and the navigation menu. setupTabs adds one radio button and one hidden
 * fragment per tab; button ids start at 1 in the order tabs are added, so onCheckedChanged maps id
 * n to fragment index n - 1 and hides the old fragment while showing the new one. Checking the
 * first button in onCreate shows the first tab. Results of activities started here go to the
 * current tab's fragment. The menu entries come from NAV_TITLES; each choice opens a screen or
 * calls a method on the MineFragment, which must be the last tab. The running instance is kept in
 * a static field.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.DiscoveryFragment;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.model.Notice;

import java.util.ArrayList;

/**
 * 主界面：底部页签切换各 fragment；页签里发出的 startActivityForResult 结果转给当前页签；
 * 页签栏右侧“更多”是导航菜单，各项打开对应界面（我的页签的 *FromNav）
 */
public class MainActivity extends NiuBaseActivity implements RadioGroup.OnCheckedChangeListener {

	/** 导航菜单各项的标题，顺序与 onNiuMoreItemSelected 一致 */
	private static final int[] NAV_TITLES = { R.string.title_goods_list, R.string.title_vehicle, R.string.title_circle,
			R.string.fleet_title_fleet, R.string.order_title_list, R.string.order_title_trace, R.string.fleet_title_my_vehicle,
			R.string.fleet_title_driver_list, R.string.uc_title_uc_update, R.string.fleet_title_vehicle_add,
			R.string.title_dispatch_creator };

	/**
	 * Copied from NiuApplication in onCreate.
	 */
	public static Notice mNotice;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at that instance.
	 */
	public static MainActivity mainActivity;

	/**
	 * Fragments in tab order; index i belongs to the button with id i + 1.
	 */
	protected ArrayList<Fragment> mTabFragments = new ArrayList<Fragment>();
	private RadioGroup mTabGroup;
	/**
	 * Index of the shown tab, -1 until the first tab is checked.
	 */
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;
		mNotice = NiuApplication.getInstance().getmNotice();
		mTabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		mTabGroup.setOnCheckedChangeListener(this);
		setupTabs();
		// Checking the first button fires onCheckedChanged, which shows its fragment; with no tabs
		// nothing is shown.
		if (mTabGroup.getChildCount() > 0) {
			((RadioButton) mTabGroup.getChildAt(0)).setChecked(true);
		}
		ArrayList<String> nav = new ArrayList<String>();
		for (int titleId : NAV_TITLES) {
			nav.add(getString(titleId));
		}
		setMoreMenuStr(nav);
		findViewById(R.id.main_nav).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNiuMoreMenu();
			}
		});
		// 启动页要求时先进入添加车船
		if (getIntent().getBooleanExtra("Show_Vehicle_Add", false)) {
			// Request code 0; the result is passed to the current tab by onActivityResult.
			startActivityForResult(new Intent(this, VehicleAddActivity.class).putExtra("Show_Vehicle_Add", true), 0);
		}
	}

	/**
	 * 各版本的页签
	 */
	protected void setupTabs() {
		addTab(R.string.title_discovery, DiscoveryFragment.class, null);
		// onNiuMoreItemSelected casts the last tab to MineFragment, so it must stay last here and
		// in any subclass.
		addTab(R.string.title_mine, MineFragment.class, null);	// 我的：最后一个
	}

	protected void addTab(int titleId, Class<? extends Fragment> fragmentClass, Bundle args) {
		RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.main_tab_button, mTabGroup, false);
		// The id is taken before the fragment is added, e.g. the second tab added gets id 2 while
		// its fragment goes to index 1.
		button.setId(mTabFragments.size() + 1);
		button.setText(titleId);
		mTabGroup.addView(button);
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
		mTabFragments.add(fragment);
		// Every fragment is attached at once but hidden; only onCheckedChanged shows one.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).hide(fragment).commit();
		// Runs the commit now so the fragment exists before the next tab is added or checked.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Skips the hide on the first check, when no tab is shown yet.
		if (mCurrentTab >= 0) {
			ft.hide(mTabFragments.get(mCurrentTab));
		}
		// Assumes checkedId is one of the ids assigned in addTab.
		mCurrentTab = checkedId - 1;
		ft.show(mTabFragments.get(mCurrentTab)).commit();
		// Applies the switch immediately instead of waiting for the main thread queue.
		getSupportFragmentManager().executePendingTransactions();
	}

	public Fragment getCurrentFragment() {
		return mCurrentTab < 0 ? null : mTabFragments.get(mCurrentTab);
	}

	/** 页签头部按钮：11 发布货源（结果经 onActivityResult 转给当前页签） */
	public void onHeaderBtnClick(int which) {
		// Any other value does nothing.
		if (which == 11) {
			startActivityForResult(new Intent(this, GoodsAddActivity.class), 11);
		}
	}

	@Override
	protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
		// Cast before the switch, so the last tab must be a MineFragment even for entries 1 to 4.
		MineFragment mine = (MineFragment) mTabFragments.get(mTabFragments.size() - 1);
		switch (whichButton) {
		case 1:	// 所有公司的货源
			startActivity(new Intent(this, GoodsListActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, VehicleListActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, NiuCircleActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, VehicleFleetActivity.class));
			break;
		case 5:
			mine.myOrderListFromNav();
			break;
		case 6:
			mine.traceOrderListFromNav();
			break;
		case 7:
			mine.myVehicleListFromNav();
			break;
		case 8:
			mine.myDriverListFromNav();
			break;
		case 9:
			mine.myUserCenterUpdateFromNav();
			break;
		case 10:
			mine.vehicleCreFromNav();
			break;
		case 11:
			mine.dispatchCreFromNav();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getCurrentFragment();
		if (fragment != null) {
			// Only the tab shown at the moment the result arrives receives it.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 我的页签角标：通知数
		for (Fragment fragment : mTabFragments) {
			if (fragment instanceof MineFragment) {
				((MineFragment) fragment).setNotice();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mainActivity == this) {
			mainActivity = null;
		}
		super.onDestroy();
	}
}
