/*
 * Same pager as the widgets NiuViewPager, placed under this package name; it only passes the
 * constructor arguments to the superclass.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 widgets.NiuViewPager（TraceDetailActivity 引用此包名）
 */
public class NiuViewPager extends com.pelvomex.xiaoniuandroid.widgets.NiuViewPager {

	public NiuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
