/*
 * Counts routes per city. cityCode and cityName are set only by the constructor, while count can
 * be changed afterwards through setCount.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 按城市分组的线路数
 */
public class DispatchCityGroupInfo implements Serializable {
	private String cityCode;	// 城市编码
	private String cityName;	// 城市名称
	private int count;			// 线路数

	public DispatchCityGroupInfo(String cityCode, String cityName, int count) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.count = count;
	}

	public String getCityCode() {
		return cityCode;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Replaces the count outright rather than adding to it, so an increment must read getCount
	 * first.
	 */
	public void setCount(int count) {
		this.count = count;
	}
}
