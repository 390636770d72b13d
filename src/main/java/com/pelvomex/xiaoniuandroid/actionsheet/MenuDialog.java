/*
 * Shows a bottom-anchored, full-width dialog with a grid of menu entries and a cancel button, and
 * reports the choice through an ActionSheet callback. The constructor inflates the layout once and
 * makes touches on the root view dismiss the dialog. show(...) then binds the grid adapter and
 * click listeners, sets the content view and displays it. A grid item passes that entry's index to
 * the callback, while cancel passes 0.
 */
package com.pelvomex.xiaoniuandroid.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.MenuGridViewAdapter;
import com.pelvomex.xiaoniuandroid.widgets.CustomGridView;

import java.util.ArrayList;

public class MenuDialog extends Dialog {
	private View contentView;

	public MenuDialog(Context context) {
		this(context, R.style.menu_dialog);
	}

	public MenuDialog(Context context, int defStyle) {
		super(context, defStyle);
		contentView = this.getLayoutInflater().inflate(R.layout.dialog_menu_option, null);

		// The no-title feature has to be requested before any content view is set, which happens
		// only in show(...).
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches that reach the root view are consumed and close the dialog; clicks handled by
		// child views never get here.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// onCreate runs on the first show(), so the window is stretched to the screen width before
		// it is laid out.
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(p);
	}

	public void show(final Activity activity , final ArrayList<MenuConfig> arrMenuConfig, final ActionSheet.OnActionSheetItemSelected actionSheetItemSelected, DialogInterface.OnCancelListener cancelListener) {
		CustomGridView gvMenu = (CustomGridView) contentView.findViewById(R.id.gv_menu);
		MenuGridViewAdapter adapter = new MenuGridViewAdapter(activity, arrMenuConfig, R.layout.item_gridview_menu);
		gvMenu.setAdapter(adapter);

		gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				actionSheetItemSelected.onActionSheetItemSelected(activity, arrMenuConfig.get(position).getIdx());
				dismiss();
			}
		});

		TextView mCancel = (TextView) contentView.findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel reports 0, so a menu entry that also uses index 0 looks the same to the
				// callback.
				actionSheetItemSelected.onActionSheetItemSelected(activity, 0);
				dismiss();
			}
		});
		// Outside-touch cancelling stays off until show() has returned, and is switched on
		// afterwards.
		this.setCanceledOnTouchOutside(false);
		if (cancelListener != null) {
			setOnCancelListener(cancelListener);
		}

		super.setContentView(contentView);
		show();
		this.setCanceledOnTouchOutside(true);
	}

}
