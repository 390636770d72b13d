/*
 * A ListView that is measured to the height of all its comment rows, so it never scrolls by
 * itself.
 */
package com.pelvomex.xiaoniuandroid.widgets.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 圈子动态下的评论列表，全部展开
 */
public class CommentListView extends ListView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The huge AT_MOST height makes the list report its full content height; the shift by 2
		// keeps the size clear of the MeasureSpec mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
