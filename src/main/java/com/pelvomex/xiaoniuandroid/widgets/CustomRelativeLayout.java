/*
 * A RelativeLayout that adds nothing beyond declaring a listener type for keyboard state codes.
 */
package com.pelvomex.xiaoniuandroid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局；onKybdsChangeListener 报告软键盘弹出（-3）、收起（-2）
 */
public class CustomRelativeLayout extends RelativeLayout {
	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface onKybdsChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
