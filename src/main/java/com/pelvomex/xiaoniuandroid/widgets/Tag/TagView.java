/*
 * A TextView styled as a tag: 10 dp padding at the sides, a third of that at top and bottom, and
 * 13 sp accent-coloured text over the tag background drawable.
 */
package com.pelvomex.xiaoniuandroid.widgets.Tag;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 标签按钮
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		// For example, at density 2 this gives 20 px at the sides and 6 px at top and bottom,
		// because the division is integer.
		setPadding(pad, pad / 3, pad, pad / 3);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		setTextColor(getResources().getColor(R.color.views_accent));
		setBackgroundResource(R.drawable.views_tag_bg);
	}
}
