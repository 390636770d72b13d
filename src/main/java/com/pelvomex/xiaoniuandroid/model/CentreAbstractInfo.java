/*
 * Serializable summary of a centre: id, name, address and contact person, exposed through getters
 * only.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 网点摘要信息
 */
public class CentreAbstractInfo implements Serializable {
	private String centreID;			// 网点ID
	private String centreName;			// 网点名称
	private AddressInfo addressInfo;	// 地址
	private LinkmanInfo linkmanInfo;	// 联系人

	public String getCentreID() {
		return centreID;
	}
	public String getCentreName() {
		return centreName;
	}
	public AddressInfo getAddressInfo() {
		return addressInfo;
	}
	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}
}
