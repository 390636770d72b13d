/*
 * Read-only driver summary. It carries both the driver record ID and the driver's user ID, the
 * contact details, a portrait URL and an int relation type.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 司机摘要信息（列表、调度、默认司机）
 */
public class DriverAbstractInfo implements Serializable {
	private String driverID;			// 司机ID
	private String userID;				// 司机的用户ID
	private String name;				// 姓名
	private String mobile;				// 手机号
	private int relationType;			// 1-外协司机 2-公司同事
	private String portraitPhotoUrl;	// 头像

	public String getDriverID() {
		return driverID;
	}
	public String getUserID() {
		return userID;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	/**
	 * No constants are defined here for the 1 and 2 relation codes, so callers receive the raw
	 * int.
	 */
	public int getRelationType() {
		return relationType;
	}
	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}
}
