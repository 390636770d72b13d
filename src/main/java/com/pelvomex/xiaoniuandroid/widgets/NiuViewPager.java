/*
 * A ViewPager subclass that adds no behaviour of its own.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 应用内的 ViewPager
 */
public class NiuViewPager extends ViewPager {

	public NiuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
