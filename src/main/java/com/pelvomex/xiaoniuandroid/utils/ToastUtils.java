/*
 * Shows a short toast through the context from NiuApplication, so callers need no Activity of
 * their own.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.widget.Toast;

import com.pelvomex.xiaoniuandroid.application.NiuApplication;

/**
 * 全局 Toast
 */
public class ToastUtils {

	public static void showToast(String msg) {
		Toast.makeText(NiuApplication.context(), msg, Toast.LENGTH_SHORT).show();
	}
}
