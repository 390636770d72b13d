/*
 * Draws the 27 index entries in equal bands down its height and maps the touch position to an
 * entry. While a finger is down, it highlights the chosen entry and tints the background. Each
 * time the entry changes, it tells the listener and shows the letter in the optional preview
 * TextView. Lifting or cancelling the touch clears the choice and hides the preview.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 通讯录右侧 A-Z/# 索引条，报告手指所在的字母
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener mListener;
	private TextView mTextDialog;
	/**
	 * This is the index into LETTERS of the highlighted entry, or -1 when none is highlighted.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** 触摸时在此 TextView 中放大显示当前字母 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each entry gets an equal band, with its baseline three quarters of the way down. For
		// example, a 540 px bar gives 20 px bands, and entry 2 is drawn at y=55.
		float single = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? getResources().getColor(R.color.views_accent) : Color.GRAY);
			float x = getWidth() / 2f - mPaint.measureText(LETTERS[i]) / 2f;
			canvas.drawText(LETTERS[i], x, single * i + single * 0.75f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The band index comes from the finger's y position. For example, y=105 on a 540 px bar
		// gives 5.25, which truncates to 5, the entry F.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.color.views_sidebar_pressed);
			// The listener is called only when the entry changes and the index is in range, so
			// dragging within one band, or past the ends, fires nothing.
			if (c != mChoose && c >= 0 && c < LETTERS.length) {
				mChoose = c;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Returning true keeps the rest of the gesture, including moves and the up event, coming
		// to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
