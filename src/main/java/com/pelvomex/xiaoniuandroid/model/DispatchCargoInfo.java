/*
 * Read-only view of one order's cargo that can still be dispatched. It carries the order, order
 * code and dispatch IDs, the valuation mode, the cargo lines, the consignor and consignee, the
 * network-point choices at both ends and an execution percentage.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单中可调度的货物
 */
public class DispatchCargoInfo implements Serializable {
	private String orderID;						// 订单ID
	private String orderCode;					// 订单号
	private String dispatchID;					// 调车分配ID
	private String valuationMode;				// 计价方式
	private String valuationModeDesc;			// 计价方式名称
	private ArrayList<CargoInfo> arrCargoInfo;	// 货物
	private LinkmanInfo consignorInfo;			// 发货人
	private LinkmanInfo consigneeInfo;			// 收货人
	/**
	 * The flag and its centre ID come through separate getters, and nothing here ties them
	 * together. Check isDeliveryCentre before relying on getDeliveryCentreID, and do the same for
	 * the destination pair.
	 */
	private boolean deliveryCentre;				// 是否送货到网点
	private String deliveryCentreID;			// 送货网点
	private boolean destinationCentre;			// 是否网点接货
	private String destinationCentreID;			// 接货网点
	/**
	 * This is a boxed Double, so it can be null, unlike a primitive. Unboxing a null value throws
	 * NullPointerException.
	 */
	private Double executePercent;				// 执行百分比

	public String getOrderID() {
		return orderID;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public String getDispatchID() {
		return dispatchID;
	}
	public String getValuationMode() {
		return valuationMode;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	public LinkmanInfo getConsignorInfo() {
		return consignorInfo;
	}
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}
	public boolean isDeliveryCentre() {
		return deliveryCentre;
	}
	public String getDeliveryCentreID() {
		return deliveryCentreID;
	}
	public boolean isDestinationCentre() {
		return destinationCentre;
	}
	public String getDestinationCentreID() {
		return destinationCentreID;
	}
	public Double getExecutePercent() {
		return executePercent;
	}
}
