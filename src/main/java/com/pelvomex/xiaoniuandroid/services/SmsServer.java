/*
 * Watches the system SMS store and, on each change, tells the callback whether any sent message
 * exists with a date at or after the moment this observer was built.
 */
package com.pelvomex.xiaoniuandroid.services;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * 短信观察者：注册后，系统短信库中出现新发出的短信即回调 sendSmsSuccess(true)
 */
public class SmsServer extends ContentObserver {

	public interface SMSSendSuccessCallBack {
		void sendSmsSuccess(boolean sendSuccess);
	}

	private Context mContext;
	private SMSSendSuccessCallBack mCallBack;
	/**
	 * Milliseconds, compared with the message date column, so only messages sent after this
	 * observer was built count.
	 */
	private long mStartTime = System.currentTimeMillis();

	public SmsServer(Context context, Handler handler, SMSSendSuccessCallBack callBack) {
		super(handler);
		mContext = context;
		mCallBack = callBack;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// type 2 = 已发送
		Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms"), new String[] { "_id" },
				"type = 2 AND date >= ?", new String[] { String.valueOf(mStartTime) }, null);
		// A null cursor leads to no callback at all.
		if (cursor != null) {
			// Once one sent message exists, every later change reports true again; false means
			// none has been sent yet.
			mCallBack.sendSmsSuccess(cursor.getCount() > 0);
			cursor.close();
		}
	}
}
