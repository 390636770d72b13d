/*
 * A ListView that is measured to the height of all its rows, so it does not scroll inside its
 * container.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全部展开、不自己滚动的列表（放在 ScrollView 里用）
 */
public class MiniListView extends ListView {

	public MiniListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The huge AT_MOST height makes the list report its full content height. The shift by 2
		// keeps the size clear of the mode bits that MeasureSpec packs into the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
