/*
 * Only forwards the XML constructor, so layouts can use this package name and get identical
 * behaviour.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 同 widgets.MiniListView（两个包名都有人引用）
 */
public class MiniListView extends com.pelvomex.xiaoniuandroid.widgets.MiniListView {

	public MiniListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
