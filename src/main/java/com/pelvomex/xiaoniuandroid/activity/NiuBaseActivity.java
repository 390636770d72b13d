package com.pelvomex.xiaoniuandroid.activity;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.utils.TDevice;

/**
 * 各界面的基类：等待框、权限判断
 */
public class NiuBaseActivity extends FragmentActivity {

	/** 列表状态：0 空闲 1 刷新中 2 加载更多 */
	protected int mState = 0;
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
			_waitDialog.setCanceledOnTouchOutside(false);
		}
		_waitDialog.setMessage(message);
		if (!isFinishing()) {
			_waitDialog.show();
		}
	}

	public void hideWaitDialog() {
		if (_waitDialog != null && _waitDialog.isShowing()) {
			_waitDialog.dismiss();
		}
	}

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

	public String getName() {
		return getClass().getSimpleName();
	}

	@Override
	protected void onDestroy() {
		hideWaitDialog();
		super.onDestroy();
	}
}
