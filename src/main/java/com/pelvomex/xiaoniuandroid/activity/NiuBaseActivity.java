/*
 * Base activity holding one reusable wait dialog, permission checks against application
 * properties, keyboard hiding and two more-menu styles. Subclasses call showWaitDialog before a
 * request and hideWaitDialog in their result handler, and onDestroy hides it as well. Menu choices
 * are routed to subclass hooks: onNiuMoreItemSelected for the text menu, and the subclass's own
 * listener for the grid menu.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.actionsheet.ActionSheet;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuConfig;
import com.pelvomex.xiaoniuandroid.actionsheet.MenuDialog;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.utils.NiuMoreMenu;
import com.pelvomex.xiaoniuandroid.utils.TDevice;

import java.util.ArrayList;

/**
 * 各界面的基类：等待框、权限判断
 */
public class NiuBaseActivity extends FragmentActivity {

	/** 列表状态：0 空闲 1 刷新中 2 加载更多 */
	protected int mState = 0;
	/**
	 * Created on first use and kept; each show replaces only its message.
	 */
	private ProgressDialog _waitDialog;

	public void showWaitDialog() {
		showWaitDialog(getString(R.string.loading));
	}

	public void showWaitDialog(int resId) {
		showWaitDialog(getString(resId));
	}

	public void showWaitDialog(String message) {
		if (_waitDialog == null) {
			_waitDialog = new ProgressDialog(this);
			// Touching outside the dialog does not close it.
			_waitDialog.setCanceledOnTouchOutside(false);
		}
		_waitDialog.setMessage(message);
		// While the activity is finishing, the message is updated but the dialog is not shown.
		if (!isFinishing()) {
			_waitDialog.show();
		}
	}

	public void hideWaitDialog() {
		if (_waitDialog != null && _waitDialog.isShowing()) {
			_waitDialog.dismiss();
		}
	}

	/**
	 * The no-argument form always grants; the code form grants only when the application property
	 * for that code is non-empty (null or "" denies).
	 */
	protected boolean isAuth() {
		return true;
	}

	protected boolean isAuth(String code) {
		return !TextUtils.isEmpty(NiuApplication.getInstance().getProperty(code));
	}

	protected void hideniuKeyboard() {
		if (getCurrentFocus() != null) {
			TDevice.hideSoftKeyboard(getCurrentFocus());
		}
	}

	/**
	 * For example, an OrderListActivity instance returns "OrderListActivity".
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	/** 九宫格更多菜单的各项，由子类填写 */
	protected ArrayList<MenuConfig> menu_tv = new ArrayList<MenuConfig>();
	/**
	 * Replaced by reference through setMoreMenuStr; it starts empty.
	 */
	private ArrayList<String> _moreMenuStr = new ArrayList<String>();

	public void setMoreMenuStr(ArrayList<String> moreMenuStr) {
		_moreMenuStr = moreMenuStr;
	}

	/** 文字更多菜单：选中第 n 项（从 1 起，取消为 0）交给 onNiuMoreItemSelected */
	public void showNiuMoreMenu() {
		NiuMoreMenu.show(this, 0, _moreMenuStr, new ActionSheet.OnActionSheetItemSelected() {
			@Override
			public void onActionSheetItemSelected(Activity activity, int whichButton) {
				onNiuMoreItemSelected(activity, whichButton);
			}
		});
	}

	protected void onNiuMoreItemSelected(Activity activity, int whichButton) {
	}

	/** 九宫格更多菜单：menu_tv，选中项的图标 id 交给本界面的 onActionSheetItemSelected */
	public void showGridViewMoreMenu() {
		// The activity itself is cast to the listener, so a subclass calling this must implement
		// ActionSheet.OnActionSheetItemSelected or a ClassCastException is thrown.
		new MenuDialog(this).show(this, menu_tv, (ActionSheet.OnActionSheetItemSelected) this, null);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down.
		hideWaitDialog();
		super.onDestroy();
	}
}
