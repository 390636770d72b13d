package com.hyphenate;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的异步回调
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
