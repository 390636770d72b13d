/*
 * A GridView that is measured to the height of all its rows, so it does not scroll by itself.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开、不自己滚动的网格（放在列表或 ScrollView 里用）
 */
public class CustomGridView extends GridView {

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The huge AT_MOST height makes the grid report its full content height. The shift by 2
		// keeps the size out of the two top bits, which MeasureSpec uses for its mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
