/*
 * Full record of one user: identity, contact, ID number, photos, registration time, a niudun
 * balance, address and company. Only the ID and name have setters; everything else is read through
 * getters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private String userID;				// 用户ID
	private String userName;			// 用户名
	private String mobile;				// 手机号
	private String idNumber;			// 身份证号
	private String portraitPhotoUrl;	// 头像
	private String qrcodePhotoUrl;		// 二维码图片
	private String createTime;			// 注册时间
	/**
	 * Boxed Double, unlike the double fields of the other models, so an absent value stays null
	 * and unboxing it into a double throws a NullPointerException.
	 */
	private Double niudun;				// 牛盾
	private AddressInfo addressInfo;	// 地址
	private CompanyInfo companyInfo;	// 所属公司

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}
	public String getQrcodePhotoUrl() {
		return qrcodePhotoUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Double getNiudun() {
		return niudun;
	}
	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
	public CompanyInfo getCompanyInfo() {
		return companyInfo;
	}
}
