/*
 * Writes debug and error logs only while AppConfig.LOG is true; debug entries are tagged with the
 * caller's simple class name.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.util.Log;

/**
 * 日志输出，AppConfig.LOG 为开关
 */
public class LogUtils {

	public static void printLog(Class<?> cls, String msg) {
		if (AppConfig.LOG) {
			Log.d(cls.getSimpleName(), msg);
		}
	}

	public static void printLogE(String msg) {
		if (AppConfig.LOG) {
			Log.e("NIU", msg);
		}
	}
}
