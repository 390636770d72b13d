/*
 * Builds and at once shows a bottom pop-up with two spinners backed by dictionaries and a tonnage
 * field, filled in from an existing VehicleNeedsInfo. On OK it builds a new VehicleNeedsInfo
 * holding a new CarAbstractInfo and passes it to the subclass's returnData. The object passed in
 * is only read, never changed. The dictionaries are loaded through DictSelectorActivity.loadDict
 * while the pop-up is being built.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.DictSelectorActivity;
import com.pelvomex.xiaoniuandroid.model.CarAbstractInfo;
import com.pelvomex.xiaoniuandroid.model.VehicleNeedsInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用车需求弹窗：车型、车长（字典 car_type、car_length）和吨位，确定后把新的需求交给 returnData
 */
public abstract class SelectTypePopWin extends PopupWindow {

	public SelectTypePopWin(Activity activity, View parent, VehicleNeedsInfo needsInfo) {
		super(activity);
		// A null needsInfo, or one without car info, leaves each control at its default: the first
		// spinner entry and an empty tonnage field.
		CarAbstractInfo old = needsInfo == null ? null : needsInfo.getCarAbstractInfo();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.flag_white));
		final Spinner type = spinner(activity, layout, "car_type", old == null ? null : old.getType());
		final Spinner length = spinner(activity, layout, "car_length", old == null ? null : old.getLength());
		final EditText tonnage = new EditText(activity);
		tonnage.setHint(R.string.desc_ton);
		// A numeric keypad with a decimal point, so a value such as 12.5 can be typed.
		tonnage.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// setText(null) shows an empty field.
		tonnage.setText(old == null ? null : old.getTonnage());
		layout.addView(tonnage);
		Button ok = new Button(activity);
		ok.setText(R.string.button_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarAbstractInfo car = new CarAbstractInfo();
				// The spinner values are the displayed dict_name strings; getSelectedItem is null
				// when the dictionary was empty.
				car.setType((String) type.getSelectedItem());
				car.setLength((String) length.getSelectedItem());
				// Trimmed, so an empty field gives an empty string, not null.
				car.setTonnage(tonnage.getText().toString().trim());
				VehicleNeedsInfo info = new VehicleNeedsInfo();
				info.setVehicleMode("1071000");
				info.setCarAbstractInfo(car);
				dismiss();
				returnData(info);
			}
		});
		layout.addView(ok);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Fills a spinner with the dict_name of each entry in the given dictionary, in the order
	 * loadDict returns them.
	 */
	private static Spinner spinner(Activity activity, LinearLayout layout, String dictType, String selected) {
		ArrayList<String> names = new ArrayList<String>();
		for (HashMap<String, Object> item : DictSelectorActivity.loadDict(activity, dictType)) {
			names.add((String) item.get("dict_name"));
		}
		Spinner spinner = new Spinner(activity, Spinner.MODE_DROPDOWN);
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, names));
		// A previous value that is null or not in the list leaves the first entry selected.
		if (names.contains(selected)) {
			spinner.setSelection(names.indexOf(selected));
		}
		// The spinner is added here, so the order of calls in the constructor sets the on-screen
		// order: type, length, then tonnage.
		layout.addView(spinner);
		return spinner;
	}

	public abstract void returnData(Object data);
}
