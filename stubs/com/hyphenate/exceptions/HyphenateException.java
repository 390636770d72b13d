package com.hyphenate.exceptions;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的异常，带错误码
 */
public class HyphenateException extends Exception {

	private int errorCode;

	public HyphenateException(int errorCode, String desc) {
		super(desc);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
