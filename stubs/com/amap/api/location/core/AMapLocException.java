package com.amap.api.location.core;

/**
 * 替身：高德定位 SDK（com.amap.api.location）的定位错误，0 为成功
 */
public class AMapLocException extends Exception {

	private final int errorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
