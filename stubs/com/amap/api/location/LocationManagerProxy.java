package com.amap.api.location;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

/**
 * 替身：高德定位 SDK（com.amap.api.location）的定位入口。交给平台的 LocationManager：
 * "lbs" 用网络定位，setGpsEnable(true) 另加 GPS；每个平台定位结果包成 AMapLocation 在主线程送出。
 */
public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private long minTime;
	private float minDistance;
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		this.minTime = minTime;
		this.minDistance = minDistance;
		LocationListener platform = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Every result carries error code 0 here. The AMap SDK reports a failed fix
				// through a nonzero code on getAMapException, but in this stub failures inside
				// request are dropped and reach no listener.
				listener.onLocationChanged(new AMapLocation(location, new AMapLocException(0, "success")));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			@Override
			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, platform);
		request("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider, platform);
		if (gpsEnable) {
			request(LocationManager.GPS_PROVIDER, platform);
		}
	}

	public void setGpsEnable(boolean enable) {
		if (enable && !gpsEnable) {
			for (LocationListener platform : listeners.values()) {
				request(LocationManager.GPS_PROVIDER, platform);
			}
		}
		gpsEnable = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener platform = listeners.remove(listener);
		if (platform != null) {
			locationManager.removeUpdates(platform);
		}
	}

	public void destroy() {
		for (LocationListener platform : listeners.values()) {
			locationManager.removeUpdates(platform);
		}
		listeners.clear();
	}

	private void request(String provider, LocationListener platform) {
		try {
			locationManager.requestLocationUpdates(provider, minTime, minDistance, platform, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
			// 设备没有该定位源
		} catch (SecurityException e) {
			// 没有定位权限
		}
	}
}
