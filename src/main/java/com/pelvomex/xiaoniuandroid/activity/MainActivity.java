package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.DiscoveryFragment;
import com.pelvomex.xiaoniuandroid.fragment.MineFragment;
import com.pelvomex.xiaoniuandroid.model.Notice;

import java.util.ArrayList;

/**
 * 主界面：底部页签切换各 fragment；页签里发出的 startActivityForResult 结果转给当前页签
 */
public class MainActivity extends NiuBaseActivity implements RadioGroup.OnCheckedChangeListener {

	public static Notice mNotice;
	public static MainActivity mainActivity;

	protected ArrayList<Fragment> mTabFragments = new ArrayList<Fragment>();
	private RadioGroup mTabGroup;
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
		if (mTabGroup.getChildCount() > 0) {
			((RadioButton) mTabGroup.getChildAt(0)).setChecked(true);
		}
		// 启动页要求时先进入添加车船
		if (getIntent().getBooleanExtra("Show_Vehicle_Add", false)) {
			startActivityForResult(new Intent(this, VehicleAddActivity.class).putExtra("Show_Vehicle_Add", true), 0);
		}
	}

	/**
	 * 各版本的页签
	 */
	protected void setupTabs() {
		addTab(R.string.title_discovery, DiscoveryFragment.class, null);
		addTab(R.string.title_mine, MineFragment.class, null);	// 我的：最后一个
	}

	protected void addTab(int titleId, Class<? extends Fragment> fragmentClass, Bundle args) {
		RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.main_tab_button, mTabGroup, false);
		button.setId(mTabFragments.size() + 1);
		button.setText(titleId);
		mTabGroup.addView(button);
		Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
		mTabFragments.add(fragment);
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).hide(fragment).commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			ft.hide(mTabFragments.get(mCurrentTab));
		}
		mCurrentTab = checkedId - 1;
		ft.show(mTabFragments.get(mCurrentTab)).commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	public Fragment getCurrentFragment() {
		return mCurrentTab < 0 ? null : mTabFragments.get(mCurrentTab);
	}

	/** 页签头部按钮：11 发布货源（结果经 onActivityResult 转给当前页签） */
	public void onHeaderBtnClick(int which) {
		if (which == 11) {
			startActivityForResult(new Intent(this, GoodsAddActivity.class), 11);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getCurrentFragment();
		if (fragment != null) {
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
