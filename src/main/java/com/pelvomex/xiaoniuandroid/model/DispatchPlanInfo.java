/*
 * Mutable dispatch plan filled in by the caller through setters. It names the order and dispatch
 * it belongs to and holds the valuation mode, the cargo, the consignor and consignee, the
 * network-point choices at each end, and the pickup and arrival dates as strings. Only the
 * valuation mode, the cargo and the two linkmen can be read back.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 调度计划
 */
public class DispatchPlanInfo implements Serializable {
	private String orderID;						// 订单ID
	private String dispatchID;					// 调车分配ID
	private String valuationMode;				// 计价方式
	private ArrayList<CargoInfo> arrCargoInfo;	// 货物
	private LinkmanInfo consignorInfo;			// 发货人
	private LinkmanInfo consigneeInfo;			// 收货人
	/**
	 * Each boolean stays false until its setter is called. The matching centre ID is set
	 * separately and is not cleared when the flag is false, so a plan can carry an ID while its
	 * flag is off.
	 */
	private boolean deliveryCentre;				// 是否送货到网点
	private String deliveryCentreID;			// 送货网点
	private boolean destinationCentre;			// 是否网点接货
	private String destinationCentreID;			// 接货网点
	/**
	 * Both dates are stored as plain strings, and no format is checked here.
	 */
	private String deliveryDate;				// 提货时间
	private String destinationDate;				// 到货时间

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}
	public String getValuationMode() {
		return valuationMode;
	}
	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}
	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show up
	 * in this plan.
	 */
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}
	public LinkmanInfo getConsignorInfo() {
		return consignorInfo;
	}
	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}
	public LinkmanInfo getConsigneeInfo() {
		return consigneeInfo;
	}
	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}
	public void setDeliveryCentre(boolean deliveryCentre) {
		this.deliveryCentre = deliveryCentre;
	}
	public void setDeliveryCentreID(String deliveryCentreID) {
		this.deliveryCentreID = deliveryCentreID;
	}
	public void setDestinationCentre(boolean destinationCentre) {
		this.destinationCentre = destinationCentre;
	}
	public void setDestinationCentreID(String destinationCentreID) {
		this.destinationCentreID = destinationCentreID;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	public void setDestinationDate(String destinationDate) {
		this.destinationDate = destinationDate;
	}
}
