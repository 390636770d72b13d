/*
 * Saved address whose city code, city name and address text are fixed by the constructor, with no
 * setters. Values are stored as given, including nulls.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 本地保存的常用地址
 */
public class LocalAddressInfo implements Serializable {
	private String cityCode;	// 城市编码
	private String cityName;	// 城市名称
	private String address;		// 地址

	public LocalAddressInfo(String cityCode, String cityName, String address) {
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.address = address;
	}

	public String getCityCode() {
		return cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public String getAddress() {
		return address;
	}
}
