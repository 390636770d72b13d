package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 替身：百度云推送 SDK（com.baidu.android.pushservice）。没有推送服务器，停止推送无事可做。
 */
public class PushManager {

	/**
	 * Empty here; Baidu's stopWork stops the push service.
	 */
	public static void stopWork(Context context) {
	}
}
