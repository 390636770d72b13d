/*
 * Shows a text body with a toggle link below it. After setDesc, the next measure pass counts the
 * laid-out lines; only if there are more than MAX_LINES does it show the toggle and clip or unclip
 * the body according to mCollapsed. mCheckLines links setDesc and onMeasure so that lines are
 * counted once per text. A click on the toggle only flips mCollapsed and reapplies the state.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 长文可收起：超过 MAX_LINES 行时显示“全文/收起”
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_LINES = 5;
	private TextView mContent;
	private TextView mToggle;
	private boolean mCollapsed;
	private boolean mCheckLines;

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mContent = new TextView(context);
		mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mContent.setTextColor(getResources().getColor(R.color.views_text));
		addView(mContent);
		mToggle = new TextView(context);
		mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mToggle.setTextColor(getResources().getColor(R.color.views_accent));
		mToggle.setVisibility(View.GONE);
		mToggle.setOnClickListener(this);
		addView(mToggle);
	}

	/** collapsed：长文初始是否收起 */
	public void setDesc(CharSequence text, TextView.BufferType type, boolean collapsed) {
		mCollapsed = collapsed;
		mCheckLines = true;
		// The new text is reset to unclipped, with the toggle hidden, so the count in onMeasure
		// sees every line.
		mToggle.setVisibility(View.GONE);
		mContent.setMaxLines(Integer.MAX_VALUE);
		mContent.setText(text, type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCheckLines) {
			mCheckLines = false;
			// getLineCount is meaningful only after the super measure above has laid the text out
			// at this width.
			if (mContent.getLineCount() > MAX_LINES) {
				mToggle.setVisibility(View.VISIBLE);
				applyState();
				// The body is measured a second time because showing the toggle and changing the
				// max lines altered the height just computed.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	private void applyState() {
		// For example, 8 lines collapsed show 5 lines and the expand label, while 8 lines expanded
		// show all 8 and the collapse label.
		mContent.setMaxLines(mCollapsed ? MAX_LINES : Integer.MAX_VALUE);
		mToggle.setText(mCollapsed ? R.string.views_expand : R.string.views_collapse);
	}

	@Override
	public void onClick(View v) {
		mCollapsed = !mCollapsed;
		applyState();
	}
}
