package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * 替身：高德定位 SDK（com.amap.api.location）的定位结果，由平台的 Location 构成
 */
public class AMapLocation extends Location {

	private final AMapLocException exception;

	public AMapLocation(Location location, AMapLocException exception) {
		super(location);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
