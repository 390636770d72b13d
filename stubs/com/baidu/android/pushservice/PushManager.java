package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 替身：百度云推送 SDK（com.baidu.android.pushservice）。没有推送服务器，只记下推送是否在工作。
 */
public class PushManager {

	private static boolean working;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}

	public static boolean isPushEnabled(Context context) {
		return working;
	}
}
