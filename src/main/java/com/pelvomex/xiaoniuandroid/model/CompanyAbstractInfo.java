/*
 * Read-only company summary with an ID, a name and an int certification status in which 1 means
 * certified.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 公司摘要信息
 */
public class CompanyAbstractInfo implements Serializable {
	private String companyID;			// 公司ID
	private String companyName;			// 公司名称
	private int certificationStatus;	// 认证状态 1-已认证

	public String getCompanyID() {
		return companyID;
	}
	public String getCompanyName() {
		return companyName;
	}
	public int getCertificationStatus() {
		return certificationStatus;
	}
}
