/*
 * Holds a city code and a name that may join several administrative levels with commas;
 * getCityNameByLevel returns one part of that name.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 城市信息，cityName 可为逗号分隔的各级名称
 */
public class CityInfo implements Serializable {
	private String cityCode;	// 城市编码
	private String cityName;	// 城市名称

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}

	public String getCityNameByLevel(int level) {
		if (cityName == null) {
			return null;
		}
		String[] names = cityName.split(",");
		// A level beyond the last part clamps to the last part. For "A,B", level 0 gives "A" and
		// level 5 gives "B". The level must not be negative.
		return names[Math.min(level, names.length - 1)];
	}
}
