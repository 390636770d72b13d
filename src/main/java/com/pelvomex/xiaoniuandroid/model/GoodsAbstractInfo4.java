/*
 * Read-only summary of one goods posting for list rows. It holds the posting's IDs and status, the
 * trusting user, both linkmen, the cargo and vehicle needs, the posting time, the quotation count
 * and the current user's quoting state.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 货源列表项
 */
public class GoodsAbstractInfo4 implements Serializable {
	private String goodsID;										// 货源ID
	/**
	 * This is a Long, while GoodsInfo defines its bid-type codes as strings, so comparing the two
	 * needs a conversion on one side.
	 */
	private Long bidType;										// 货源类型
	private String goodsStatus;									// 货源状态
	private UserInfo trustorInfo;								// 委托人
	private LinkmanInfo consignorInfo;							// 发货人
	private LinkmanInfo consigneeInfo;							// 收货人
	private ArrayList<CargoInfo> arrCargoInfo;					// 货物
	private ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo;	// 用车需求
	private String createTime;									// 发布时间
	/**
	 * quotationCount is a boxed Integer and may be null. curUserQuoted is a primitive that
	 * defaults to 0, which means not quoted.
	 */
	private Integer quotationCount;								// 报价数
	private int curUserQuoted;									// 当前用户报价状态：0 未报价，1 已报价，2 被选中

	public String getGoodsID() {
		return goodsID;
	}
	public Long getBidType() {
		return bidType;
	}
	public String getGoodsStatus() {
		return goodsStatus;
	}
	public UserInfo getTrustorInfo() {
		return trustorInfo;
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
	public ArrayList<VehicleNeedsInfo> getArrVehicleNeedsInfo() {
		return arrVehicleNeedsInfo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public Integer getQuotationCount() {
		return quotationCount;
	}

	public int curUserQuoted() {
		return curUserQuoted;
	}
}
