/*
 * Mutable goods-list row that pairs a cargo name with a free-text amount description. Both fields
 * start as null until their setters are called.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 货物清单一行：名称和运量描述
 */
public class GoodsAccount implements Serializable {
	private String goodsAccountName;		// 货物名称
	/**
	 * The amount is kept as display text rather than a number, so no unit arithmetic or parsing
	 * happens here.
	 */
	private String goodsAccountAmountDesc;	// 运量描述

	public String getGoodsAccountName() {
		return goodsAccountName;
	}
	public void setGoodsAccountName(String goodsAccountName) {
		this.goodsAccountName = goodsAccountName;
	}
	public String getGoodsAccountAmountDesc() {
		return goodsAccountAmountDesc;
	}
	public void setGoodsAccountAmountDesc(String goodsAccountAmountDesc) {
		this.goodsAccountAmountDesc = goodsAccountAmountDesc;
	}
}
