/*
 * Contact person used by goods, orders and dispatches. It holds a user ID, name, mobile, landline,
 * company name and an address object. Name, mobile, company and address have setters, while the
 * user ID and landline are read-only.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 联系人
 */
public class LinkmanInfo implements Serializable {
	private String userID;				// 用户ID
	private String name;				// 姓名
	private String mobile;				// 手机号
	private String tel;					// 电话
	private String companyName;			// 公司名称
	private AddressInfo addressInfo;	// 地址

	public String getUserID() {
		return userID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTel() {
		return tel;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
	/**
	 * Stores the given AddressInfo reference itself, so later edits to that object show up in this
	 * contact.
	 */
	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}
}
