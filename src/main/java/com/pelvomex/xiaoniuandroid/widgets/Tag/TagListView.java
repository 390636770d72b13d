/*
 * Places one TagView per Tag from left to right, starting a new row when the next tag would pass
 * the right padding. Measuring and layout share place: onMeasure runs it without positioning
 * anything to get the content height, and onLayout runs it again to position the children. Each
 * view carries its Tag through setTag, so a click can pass both the view and the tag to the
 * listener.
 */
package com.pelvomex.xiaoniuandroid.widgets.Tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自动换行排列的标签组，点击回调所点标签
 */
public class TagListView extends ViewGroup implements View.OnClickListener {
	private OnTagClickListener mListener;
	private int mSpace;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 8 dp gap is used both between tags in a row and between rows.
		mSpace = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mListener = listener;
	}

	public void setTags(List<Tag> tags) {
		removeAllViews();
		for (Tag tag : tags) {
			TagView view = new TagView(getContext());
			view.setText(tag.getTitle());
			view.setTag(tag);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onTagClick((TagView) v, (Tag) v.getTag());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child may be as wide as the bar and any height it needs.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, place(width, false) + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	// 逐个排列子控件，一行放不下就换行；返回内容底边
	private int place(int width, boolean layout) {
		int right = width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The first tag in a row never wraps, so a tag wider than the row still gets a row of
			// its own. For example, with width 300, no padding, tags 120 wide and an 8 px gap, the
			// tags sit at x=0 and x=128. The third tag would end at 376, so it moves to x=0 on the
			// next row.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + mSpace;
			lineHeight = Math.max(lineHeight, h);
		}
		// This is the bottom of the last row. With no children it equals the top padding.
		return y + lineHeight;
	}

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
