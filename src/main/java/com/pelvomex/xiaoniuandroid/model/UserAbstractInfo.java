/*
 * Read-only summary of a user: ID, name, mobile, avatar address and a nested company summary. It
 * has only getters, so a newly built instance has all fields null; VehicleTeamInfo.getManager
 * returns such an empty instance when no manager is set.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 用户摘要信息
 */
public class UserAbstractInfo implements Serializable {
	private String userID;								// 用户ID
	private String userName;							// 用户名
	private String mobile;								// 手机号
	private String portraitPhotoUrl;					// 头像
	private CompanyAbstractInfo companyAbstractInfo;	// 公司摘要

	public String getUserID() {
		return userID;
	}
	public String getUserName() {
		return userName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPortraitPhotoUrl() {
		return portraitPhotoUrl;
	}
	public CompanyAbstractInfo getCompanyAbstractInfo() {
		return companyAbstractInfo;
	}
}
