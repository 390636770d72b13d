/*
 * Groups one dispatch batch: the drivers, companion, vehicle and dispatcher assigned to it, its
 * fee template, payment modes and fees, and the dispatch summaries it contains. Getters for the
 * single nested objects return a fresh empty instance when unset and do not store it. The three
 * lists start empty and are handed out directly, so callers share and can change them.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DispatchBatchInfo implements Serializable {
	private String								dispatchBatchID;			// 调度批次id
	private DriverAbstractInfo		chiefDriver;					// 主驾驶员基本信息
	private DriverAbstractInfo		deputyDriver;					// 副驾驶员基本信息
	private LinkmanInfo						entourage;						// 随车人信息
	private String								feesTemplateID;				// 费用模板ID
	/**
	 * The lists start empty, so a new batch can be iterated at once. Setters replace the
	 * reference, possibly with null, and getters return the live list.
	 */
	private ArrayList<PaymentModeInfo>	arrPaymentModeInfo	= new ArrayList<PaymentModeInfo>();
	private ArrayList<FeesInfo>				arrFeesInfo					= new ArrayList<FeesInfo>();
	/**
	 * Each element carries its own dispatchBatchID and dispatchBatchCode; nothing here checks that
	 * they match this batch.
	 */
	private ArrayList<DispatchAbstractInfo2>	arrDispatchAbstractInfo	= new ArrayList<DispatchAbstractInfo2>();
	private String								updateTime;				// 修改时间
	private VehicleAbstractInfo2	vehicleAbstractInfo;			// 车辆基本信息
	private UserSimpleInfo				dispatcher;						// 调度人
	private String								desc;							// 批次备注
	/**
	 * Batch code for display, kept separately from dispatchBatchID.
	 */
	private String								dispatchBatchCode;

	public String getDispatchBatchID() {
		return this.dispatchBatchID;
	}

	public void setDispatchBatchID(String dispatchBatchID) {
		this.dispatchBatchID = dispatchBatchID;
	}

	/**
	 * Returns a new empty driver, not stored, when none is set. The entourage, vehicle and
	 * dispatcher getters behave the same way.
	 */
	public DriverAbstractInfo getChiefDriver() {
		return this.chiefDriver==null?new DriverAbstractInfo():this.chiefDriver;
	}

	public void setChiefDriver(DriverAbstractInfo chiefDriver) {
		this.chiefDriver = chiefDriver;
	}

	/**
	 * A batch with no deputy driver still yields a non-null object here, so a null check cannot
	 * tell whether one was assigned.
	 */
	public DriverAbstractInfo getDeputyDriver() {
		return this.deputyDriver==null?new DriverAbstractInfo():this.deputyDriver;
	}

	public void setDeputyDriver(DriverAbstractInfo deputyDriver) {
		this.deputyDriver = deputyDriver;
	}

	public LinkmanInfo getEntourage() {
		return this.entourage==null?new LinkmanInfo():this.entourage;
	}

	public void setEntourage(LinkmanInfo entourage) {
		this.entourage = entourage;
	}

	public String getFeesTemplateID() {
		return this.feesTemplateID;
	}

	public void setFeesTemplateID(String feesTemplateID) {
		this.feesTemplateID = feesTemplateID;
	}

	public ArrayList<PaymentModeInfo> getArrPaymentModeInfo() {
		return this.arrPaymentModeInfo;
	}

	public void setArrPaymentModeInfo(ArrayList<PaymentModeInfo> arrPaymentModeInfo) {
		this.arrPaymentModeInfo = arrPaymentModeInfo;
	}

	public ArrayList<FeesInfo> getArrFeesInfo() {
		return this.arrFeesInfo;
	}

	public void setArrFeesInfo(ArrayList<FeesInfo> arrFeesInfo) {
		this.arrFeesInfo = arrFeesInfo;
	}

	public ArrayList<DispatchAbstractInfo2> getArrDispatchAbstractInfo() {
		return this.arrDispatchAbstractInfo;
	}

	public void setArrDispatchAbstractInfo(ArrayList<DispatchAbstractInfo2> arrDispatchAbstractInfo) {
		this.arrDispatchAbstractInfo = arrDispatchAbstractInfo;
	}

	public VehicleAbstractInfo2 getVehicleAbstractInfo() {
		return this.vehicleAbstractInfo==null?new VehicleAbstractInfo2():this.vehicleAbstractInfo;
	}

	public void setVehicleAbstractInfo(VehicleAbstractInfo2 vehicleAbstractInfo) {
		this.vehicleAbstractInfo = vehicleAbstractInfo;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public UserSimpleInfo getDispatcher() {
		return this.dispatcher==null?new UserSimpleInfo():this.dispatcher;
	}

	public void setDispatcher(UserSimpleInfo dispatcher) {
		this.dispatcher = dispatcher;
	}

	/**
	 * Free-text note for the batch, returned as set and possibly null.
	 */
	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDispatchBatchCode() {
		return this.dispatchBatchCode;
	}

	public void setDispatchBatchCode(String dispatchBatchCode) {
		this.dispatchBatchCode = dispatchBatchCode;
	}
}
