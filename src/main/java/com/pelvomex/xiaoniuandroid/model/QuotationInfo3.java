/*
 * Read-only quotation on a goods posting. It holds who quoted, the quoted amount, the unit and
 * total prices, an insurance flag, remarks, a status and a time, plus the ID of the order it
 * produced.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 报价
 */
public class QuotationInfo3 implements Serializable {
	private String quotationID;		// 报价ID
	private String orderID;			// 生成的订单ID
	private UserInfo userInfo;		// 报价人
	private AmountInfo amountInfo;	// 报价运量
	private String priceType;		// 报价类型
	/**
	 * Price and total are boxed and may be null. The total is stored as received and is not
	 * computed from the price and amount.
	 */
	private Double price;			// 单价
	private Double totalPrice;		// 总价
	private int insureType;			// 是否保险 1-是
	private String desc;			// 说明
	private int status;				// 状态 1-已报价 2-已接受
	private String createTime;		// 报价时间

	public String getQuotationID() {
		return quotationID;
	}
	public String getOrderID() {
		return orderID;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public AmountInfo getAmountInfo() {
		return amountInfo;
	}
	public Double getPrice() {
		return price;
	}
	public Double getTotalPrice() {
		return totalPrice;
	}
	public int getInsureType() {
		return insureType;
	}
	public String getDesc() {
		return desc;
	}
	public int getStatus() {
		return status;
	}
	public String getCreateTime() {
		return createTime;
	}
}
