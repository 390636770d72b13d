/*
 * Builds and at once shows a bottom pop-up with a date picker and a time picker; callers subclass
 * it and implement returnDate. The format string is used to parse the initial value, to format the
 * result and to decide whether the time picker is shown. Creating the object is enough to show it,
 * so the parent view must already be in a window.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.pelvomex.xiaoniuandroid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择弹窗：按 format 解析初值，确定后以同一格式交给 returnDate
 */
public abstract class SelectDateTimePopWin extends PopupWindow {

	public SelectDateTimePopWin(Activity activity, String initDate, View parent, final String format) {
		super(activity);
		// Shared by the set-up of both pickers and by the OK handler, which overwrites its fields
		// with the chosen values.
		final Calendar calendar = Calendar.getInstance();
		try {
			if (!TextUtils.isEmpty(initDate)) {
				calendar.setTime(new SimpleDateFormat(format).parse(initDate));
			}
		} catch (Exception e) {
			// 初值不合格式时从现在开始选
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.flag_white));
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar months start at 0, as DatePicker expects, so no shift is needed.
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		layout.addView(datePicker);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		// setHour and setMinute need API level 23 or later.
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		// 格式里没有时间就不选时间
		if (!format.contains("H")) {
			// For example, "yyyy-MM-dd" hides the time picker and "yyyy-MM-dd HH:mm" shows it.
			timePicker.setVisibility(View.GONE);
		}
		layout.addView(timePicker);
		Button ok = new Button(activity);
		ok.setText(R.string.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A hidden time picker still supplies its hour and minute, and the format then
				// drops them; seconds are always 0.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getHour(), timePicker.getMinute(), 0);
				dismiss();
				returnDate(new SimpleDateFormat(format).format(calendar.getTime()));
			}
		});
		layout.addView(ok);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the pickers get touch and key input; the transparent background lets
		// touches outside close the pop-up.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public abstract void returnDate(String date);
}
