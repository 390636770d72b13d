/*
 * Serializable address record; getFullAddress joins the city name and the street into one display
 * string.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 地址信息
 */
public class AddressInfo implements Serializable {
	private String addressID;		// 地址ID
	private String cityCode;		// 城市编码
	private String cityName;		// 城市全称
	private String cityShortName;	// 城市简称
	private String address;			// 街道地址

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityShortName() {
		return cityShortName;
	}
	public void setCityShortName(String cityShortName) {
		this.cityShortName = cityShortName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getFullAddress() {
		// 城市加街道，城市名里的逗号去掉
		String city = cityName == null ? "" : cityName.replace(",", "");
		// Nulls become empty strings. Example: city "A,B" with address "Road 1" gives "ABRoad 1".
		return city + (address == null ? "" : address);
	}
}
