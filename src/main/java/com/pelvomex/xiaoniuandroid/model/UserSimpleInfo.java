/*
 * Short user record for circle posts and likes. The ID and name can be set, while the company name
 * and avatar address only have getters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 用户简要信息（圈子、点赞）
 */
public class UserSimpleInfo implements Serializable {
	private String userID;				// 用户ID
	private String userName;			// 用户名
	private String companyName;			// 公司名称
	private String portraitPhotoUrl;	// 头像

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
	public String getCompanyName() {
		return companyName;
	}
	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}
}
