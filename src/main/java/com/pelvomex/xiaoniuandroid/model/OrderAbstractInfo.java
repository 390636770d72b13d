/*
 * Read-only order summary for list rows. It holds the ID and code, a status string, the trusting
 * and carrying users, both linkmen, the cargo lines and the amount.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表项
 */
public class OrderAbstractInfo implements Serializable {
	private String orderID;						// 订单ID
	private String orderCode;					// 订单号
	private String orderStatus;					// 订单状态
	/**
	 * The trustor and carrier are UserInfo objects, while the consignor and consignee are
	 * LinkmanInfo objects that carry contact and address details.
	 */
	private UserInfo trustorInfo;				// 委托人
	private UserInfo carrierInfo;				// 承运人
	private LinkmanInfo consignorInfo;			// 发货人
	private LinkmanInfo consigneeInfo;			// 收货人
	private ArrayList<CargoInfo> arrCargoInfo;	// 货物
	/**
	 * A boxed Double, so it can be null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Double money;						// 金额

	public String getOrderID() {
		return orderID;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public UserInfo getTrustorInfo() {
		return trustorInfo;
	}
	public UserInfo getCarrierInfo() {
		return carrierInfo;
	}
	public LinkmanInfo getConsignorInfo() {
		return consignorInfo;
	}
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	public Double getMoney() {
		return money;
	}
}
