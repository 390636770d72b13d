package com.hyphenate.util;

import android.util.Log;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的日志，交给 android.util.Log
 */
public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
