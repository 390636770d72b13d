/*
 * Pager adapter that attaches itself to the given NiuViewPager. It builds each page's Fragment
 * from the class and arguments stored by addTab. The three lists stay parallel and are indexed by
 * tab order.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvomex.xiaoniuandroid.widgets.NiuViewPager;

import java.util.ArrayList;

/**
 * 页签适配器：addTab 按类与参数加一页
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
	private final NiuViewPager mViewPager;
	private final ArrayList<String> mTags = new ArrayList<String>();
	private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
	private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();

	public ViewPageFragmentAdapter(FragmentManager fm, NiuViewPager pager) {
		super(fm);
		mViewPager = pager;
		// The adapter is attached at construction, so tabs added later appear through the
		// notifyDataSetChanged call in addTab.
		mViewPager.setAdapter(this);
	}

	public void addTab(String tag, Class<?> fragmentClass, Bundle args) {
		mTags.add(tag);
		mClasses.add(fragmentClass);
		mArgs.add(args);
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
		// fragment is created from the stored class name with the stored Bundle.
		return Fragment.instantiate(mViewPager.getContext(), mClasses.get(position).getName(), mArgs.get(position));
	}

	@Override
	public int getCount() {
		return mClasses.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTags.get(position);
	}
}
