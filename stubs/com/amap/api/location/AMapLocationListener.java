package com.amap.api.location;

import android.location.LocationListener;

/**
 * 替身：高德定位 SDK（com.amap.api.location）的定位监听
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
