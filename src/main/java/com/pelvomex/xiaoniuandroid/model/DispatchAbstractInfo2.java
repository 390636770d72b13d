/*
 * Summarises one dispatch record as a serializable value object: its ID and code, status, dates,
 * the order it belongs to, the parties and driver involved, the vehicle, the payment mode and the
 * cargo list. Getters for the nested party, driver, vehicle and payment objects return a new empty
 * instance when the field is null, so chained reads do not throw, but that instance is not stored.
 * isNotArrived derives a yes-or-no answer from the raw status string.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchAbstractInfo2 implements Serializable {
	private String						dispatchID;			// 调度单id
	private String						dispatchCode;		// 调度单号
	private String						createTime; 			// 创建时间
	private String						dispatchStatus;	// 调度状态
	private String						deliveryDate;		// 提货时间
	private String						dispatchBatchID;	// 调度批次id
	private String						orderID;				// 委托单id
	private String						orderCode;			// 委托单号
	private UserSimpleInfo		trustorInfo; 			// 委托方信息
	private UserSimpleInfo		carrierInfo;			// 承运方信息
	private UserSimpleInfo		dispatcher;				// 调度人
	private DriverAbstractInfo	chiefDriverAbstractInfo;// 主驾驶员基本信息
	private LinkmanInfo				consignorInfo;		// 发货人信息
	private LinkmanInfo				consigneeInfo;		// 收货人信息
	private VehicleAbstractInfo2	vehicleAbstractInfo; // 车辆信息
	private PaymentModeInfo			paymentModeInfo;	// 付款方式
	/**
	 * Starts as an empty list, but setArrCargoInfo replaces it with whatever is passed, including
	 * null. getArrCargoInfo returns that same list, so callers share it and can change it.
	 */
	private ArrayList<CargoInfo>	arrCargoInfo	= new ArrayList<CargoInfo>(); // 货物信息
	private String						valuationMode; 	// 计价方式
	private String						valuationModeDesc;// 计价方式描述
	private String						destinationDate;										//	到达目的地日期
	/**
	 * Batch code kept alongside dispatchBatchID; DispatchBatchInfo holds a field with the same
	 * name.
	 */
	private String						dispatchBatchCode;

	public void setDestinationDate(String destinationDate) {
		this.destinationDate = destinationDate;
	}

	public String getDestinationDate() {
		return destinationDate;
	}

	/**
	 * True only when dispatchStatus matches one of the two listed codes, ignoring case; any other
	 * status gives false. The status must be set first, because a null value makes the
	 * equalsIgnoreCase call throw NullPointerException.
	 */
	public boolean isNotArrived() {
		return dispatchStatus.equalsIgnoreCase("1141000")||dispatchStatus.equalsIgnoreCase("1141010");
	}

	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}

	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}

	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDispatchCode(String dispatchCode) {
		this.dispatchCode = dispatchCode;
	}

	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}

	public void setDispatchStatus(String dispatchStatus) {
		this.dispatchStatus = dispatchStatus;
	}

	public void setVehicleAbstractInfo(VehicleAbstractInfo2 vehicleAbstractInfo) {
		this.vehicleAbstractInfo = vehicleAbstractInfo;
	}

	public ArrayList<CargoInfo> getArrCargoInfo() {
		return this.arrCargoInfo;
	}

	public LinkmanInfo getConsigneeInfo() {
		return this.consigneeInfo;
	}

	public LinkmanInfo getConsignorInfo() {
		return this.consignorInfo;
	}

	public String getDeliveryDate() {
		return this.deliveryDate;
	}

	public String getDispatchCode() {
		return this.dispatchCode;
	}

	public String getDispatchID() {
		return this.dispatchID;
	}

	public String getDispatchStatus() {
		return this.dispatchStatus;
	}

	public VehicleAbstractInfo2 getVehicleAbstractInfo() {
		// Returns a fresh VehicleAbstractInfo2 on each call when none is set. It is not saved
		// back, so edits made to it are dropped.
		return this.vehicleAbstractInfo==null?new VehicleAbstractInfo2():this.vehicleAbstractInfo;
	}

	public String getDispatchBatchID() {
		return this.dispatchBatchID;
	}

	public void setDispatchBatchID(String dispatchBatchID) {
		this.dispatchBatchID = dispatchBatchID;
	}

	public String getOrderID() {
		return this.orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderCode() {
		return this.orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Uses the same empty-instance fallback as the vehicle getter. The carrier, dispatcher and
	 * chief driver getters below work the same way, so a non-null result does not show that a
	 * party was assigned.
	 */
	public UserSimpleInfo getTrustorInfo() {
		return this.trustorInfo==null?new UserSimpleInfo():this.trustorInfo;
	}

	public void setTrustorInfo(UserSimpleInfo trustorInfo) {
		this.trustorInfo = trustorInfo;
	}

	public UserSimpleInfo getCarrierInfo() {
		return this.carrierInfo==null?new UserSimpleInfo():this.carrierInfo;
	}

	public void setCarrierInfo(UserSimpleInfo carrierInfo) {
		this.carrierInfo = carrierInfo;
	}

	public UserSimpleInfo getDispatcher() {
		return this.dispatcher==null?new UserSimpleInfo():this.dispatcher;
	}

	public void setDispatcher(UserSimpleInfo dispatcher) {
		this.dispatcher = dispatcher;
	}

	public DriverAbstractInfo getChiefDriverAbstractInfo() {
		return this.chiefDriverAbstractInfo==null?new DriverAbstractInfo():this.chiefDriverAbstractInfo;
	}

	public void setChiefDriverAbstractInfo(DriverAbstractInfo chiefDriverAbstractInfo) {
		this.chiefDriverAbstractInfo = chiefDriverAbstractInfo;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Falls back to a new PaymentModeInfo when unset, and that object is not kept.
	 */
	public PaymentModeInfo getPaymentModeInfo() {
		return this.paymentModeInfo==null?new PaymentModeInfo():this.paymentModeInfo;
	}

	public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo) {
		this.paymentModeInfo = paymentModeInfo;
	}

	/**
	 * The mode code and its readable description are set separately; nothing here keeps them in
	 * step.
	 */
	public String getValuationMode() {
		return this.valuationMode;
	}

	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}

	public String getValuationModeDesc() {
		return this.valuationModeDesc;
	}

	public void setValuationModeDesc(String valuationModeDesc) {
		this.valuationModeDesc = valuationModeDesc;
	}

	public String getDispatchBatchCode() {
		return this.dispatchBatchCode;
	}

	public void setDispatchBatchCode(String dispatchBatchCode) {
		this.dispatchBatchCode = dispatchBatchCode;
	}
}
