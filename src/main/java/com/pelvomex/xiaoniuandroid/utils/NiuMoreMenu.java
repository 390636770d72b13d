/*
 * Builds a bottom dialog from a layout, adding one inflated row per item and wiring the layout's
 * own cancel view. Every click closes the dialog and then calls the listener. The dialog is
 * returned so that callers can close it themselves.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;

import java.util.List;

/**
 * 底部文字菜单：可在上方显示一张示例图；选中第 n 项回调 n，取消回调 0
 */
public class NiuMoreMenu {

	public static Dialog show(final Activity activity, int imgResId, List<String> items,
			final ActionSheet.OnActionSheetItemSelected listener) {
		final Dialog dialog = new Dialog(activity, R.style.menu_dialog);
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_action_sheet, null);
		// With 0, the sample image keeps the visibility set in the layout.
		if (imgResId != 0) {
			ImageView img = (ImageView) view.findViewById(R.id.sheet_img);
			img.setImageResource(imgResId);
			img.setVisibility(View.VISIBLE);
		}
		LinearLayout box = (LinearLayout) view.findViewById(R.id.sheet_items);
		// The loop runs one pass past the last item, and that extra pass wires the existing cancel
		// view instead of inflating a row.
		for (int i = 0; i <= items.size(); i++) {
			// 最后一个是取消
			TextView item = (TextView) (i < items.size()
					? activity.getLayoutInflater().inflate(R.layout.view_menu_item, box, false)
					: view.findViewById(R.id.cancel));
			// Final so that each pass's click listener captures its own value; for example, the
			// second of two items reports 2.
			final int which = i < items.size() ? i + 1 : 0;
			// Only item rows get text and are added, because the cancel view is already in the
			// layout.
			if (which > 0) {
				item.setText(items.get(i));
				box.addView(item);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onActionSheetItemSelected(activity, which);
				}
			});
		}
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// Full width along the bottom edge, with the height wrapping the content.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
