/*
 * A yes/no row that inflates a label, a check box and a divider from its layout, seeds them from
 * XML attributes, and toggles the box when any part of the row is clicked. The check box holds the
 * only state, and isChecked and setChecked read and write it directly.
 */
package com.pelvomex.xiaoniuandroid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;

/**
 * 是/否行：标签和勾选框，点整行切换
 */
public class NiuItemBoolean extends LinearLayout {
	private CheckBox mCheck;

	/**
	 * niuDesc sets the label and niuChecked sets the starting state, which defaults to false.
	 * niuLine controls the divider and defaults to true; when false the divider is set to GONE, so
	 * it takes no space.
	 */
	public NiuItemBoolean(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setClickable(true);
		LayoutInflater.from(context).inflate(R.layout.view_niu_item_boolean, this, true);
		mCheck = (CheckBox) findViewById(R.id.niu_item_boolean_check);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NiuItemBoolean);
		((TextView) findViewById(R.id.niu_item_boolean_desc)).setText(a.getString(R.styleable.NiuItemBoolean_niuDesc));
		mCheck.setChecked(a.getBoolean(R.styleable.NiuItemBoolean_niuChecked, false));
		findViewById(R.id.niu_item_boolean_line).setVisibility(a.getBoolean(R.styleable.NiuItemBoolean_niuLine, true) ? View.VISIBLE : View.GONE);
		// The TypedArray must be recycled once it has been read, so nothing may use a after this
		// line.
		a.recycle();
	}

	// 先切换再通知点击监听，监听里读到的是新状态
	@Override
	public boolean performClick() {
		mCheck.toggle();
		return super.performClick();
	}

	public boolean isChecked() {
		return mCheck.isChecked();
	}

	public void setChecked(boolean checked) {
		mCheck.setChecked(checked);
	}
}
