/*
 * Static helpers over Android system services: screen size, status bar height, showing and hiding
 * the input method, network connectivity and external storage state. Screen sizes come from the
 * application context's resources, so they are pixel counts for the current configuration.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 设备相关：屏幕、键盘、网络、存储
 */
public class TDevice {

	public static float getScreenWidth() {
		return NiuApplication.context().getResources().getDisplayMetrics().widthPixels;
	}

	public static float getScreenHeight() {
		return NiuApplication.context().getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		// Looks up the platform's status_bar_height dimension by name, and gives 0 when the
		// platform defines none.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideSoftKeyboard(View view) {
		if (view != null) {
			((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyboard(View view) {
		// Focus is requested first because the input method attaches to the focused view.
		view.requestFocus();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No active network, or no connectivity service, counts as offline.
		return info != null && info.isConnected();
	}

	public static void errorNetMes(Context context) {
		Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
	}

	public static boolean isExitsSdcard() {
		// Only the fully mounted state counts, so a read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
