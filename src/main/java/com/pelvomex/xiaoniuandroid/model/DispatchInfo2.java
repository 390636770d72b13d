/*
 * Holds one dispatch record as a Serializable bean: identifiers, the parties involved, cargo,
 * drivers, vehicle, planned and actual dates, photo URLs, status and pricing data, plus string
 * constants for status and mode codes. Getters come in three kinds: plain returns; returns that
 * hand back a fresh default object without storing it when the field is null; and lazy getters for
 * the two drivers and the entourage, which create an object and keep it. getDispatchAbstractInfo
 * copies a subset of raw fields into a DispatchAbstractInfo2, and toString prints every field raw,
 * so both see the nulls that the defaulting getters hide. No call order is required, except that
 * calling a lazy getter first changes what those two later see.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DispatchInfo2 implements Serializable {
	
	private String      		dispatchID;					//调度ID
	private String      		dispatchCode;				//调度编码
	private String      		dispatchBatchID;			//调度批次ID
	private String      		orderID;					//业务ID
	private String      		orderCode;					//业务编码
	
	private UserInfo    		trustorInfo;				//委托人信息
	private UserInfo    		carrierInfo;				//承运商信息
	
	private LinkmanInfo 		consignorInfo;				//发货人信息
	private LinkmanInfo 		consigneeInfo;				//收货人信息
	
	/**
	 * Starts as an empty list, so getArrCargoInfo returns a list on a new object. setArrCargoInfo
	 * can replace it with null, which the getter then returns as is.
	 */
	private 	ArrayList<CargoInfo>      arrCargoInfo = new ArrayList<>();		//货物信息集合
	
	/**
	 * Stays null until it is set or until getChiefDriverAbstractInfo creates an empty one and
	 * stores it.
	 */
	private DriverAbstractInfo 	chiefDriverAbstractInfo;//主驾驶员摘要信息
	private DriverAbstractInfo 	deputyDriverAbstractInfo;//副驾驶员摘要信息
	private LinkmanInfo 		entourage;			//随行人员
	
	private VehicleAbstractInfo2	vehicleAbstractInfo;	//车辆摘要信息
	private String      		planDeliveryDate;			//计划发货日期 
	private String      		planDestinationDate;		//计划到货日期 
	private String      		deliveryDate;				//实际发货日期
	private String      		destinationDate;			//实际到货日期

	private String		dptSidePhotoUrl;   //行驶证正侧面照片URL 
	private String		dptBackPhotoUrl;    //行驶证反面照片URL 
	private String		recordPhotoUrl;    //单据照片URL 
	private String		recordGroupPhotoUrl;   //单据与货物一同拍摄照片URL 
	private String  signedDate;
	private String 		dispatchStatus;				//调度状态
	private String      		updateTime;					//更新时间
	private String      		createTime;					//创建时间
	private UserSimpleInfo		dispatcher;					//调度员信息
	/**
	 * Boxed so that absence can be held; getGoodsType reads null as 0L without writing anything
	 * back.
	 */
	private Long                        goodsType;          //货物类型
	/**
	 * Boxed like goodsType; getVehicleQuotation reports null as false, and the field stays null.
	 */
	private Boolean             vehicleQuotation;   //是否为车报价
	private String             valuationMode; //计价方式
	private String             valuationModeDesc; //计价方式描述
	/**
	 * Starts empty, like arrCargoInfo, and setArrExecResult may replace it with any list or with
	 * null.
	 */
	private ArrayList<String> arrExecResult=new ArrayList<>();  //执行结果类型
	private PaymentModeInfo paymentModeInfo; //账期信息
	private String paymentCollection;
	private String      		deliveryModeDesc;			//交付方式描述
	private String     			deliveryMode;				//交付方式
	private String      		signedUserName;				//签收人姓名
	private String      		signedMobile;				//签收人手机号
	private String 				signedDesc;					//理货备注
	/**
	 * Unlike the other two lists, this one has no initializer, so getArrOtherPhotoInfo returns
	 * null until setArrOtherPhotoInfo is called.
	 */
	private List<ArrOtherPhotoInfo> arrOtherPhotoInfo;

	public void setArrOtherPhotoInfo(List<ArrOtherPhotoInfo> arrOtherPhotoInfo) {
		this.arrOtherPhotoInfo = arrOtherPhotoInfo;
	}

	public List<ArrOtherPhotoInfo> getArrOtherPhotoInfo() { return arrOtherPhotoInfo; }


	/**
	 * As a non-static inner class, each instance holds a hidden reference to an enclosing
	 * DispatchInfo2 and needs one in order to be created, for example outer.new
	 * ArrOtherPhotoInfo(). Java serialization of an instance also writes that enclosing object.
	 * Its fields get no defaults beyond 0 for the ints and null for the strings.
	 */
	public class ArrOtherPhotoInfo implements Serializable {

		private int fileSeqNo;
		private String otherPhotoUrl;
		private String id;
		private int bizType;


		public void setFileSeqNo(int fileSeqNo) {
			this.fileSeqNo = fileSeqNo;
		}
		public int getFileSeqNo() { return fileSeqNo; }


		public void setOtherPhotoUrl(String otherPhotoUrl) {
			this.otherPhotoUrl = otherPhotoUrl;
		}
		public String getOtherPhotoUrl() { return otherPhotoUrl; }


		public void setId(String id) {
			this.id = id;
		}
		public String getId() { return id; }


		public void setBizType(int bizType) {
			this.bizType = bizType;
		}
		public int getBizType() { return bizType; }

	}


	//调度状态常量定义
	public static final String unexecuted="1141000";


	public static final String canceled="1141040";

	public static final String breaked="1141050";

	/**
	 * Only the 1141-prefixed values belong to the status series named above. D2D, D2P, P2P and P2D
	 * use a 1011 prefix and sit between them, so keep the two series apart when adding codes. All
	 * of them are Strings, so compare them with equals, not ==.
	 */
	public static final String         D2D="1011000";
	public static final String loaded= "1141010";

	public static final String         D2P="1011010";
	public static final String arrived ="1141020";

	public static final String         P2P="1011020";
	public static final String signed ="1141030";

	public static final String         P2D="1011030";
	public static final String refused="1141060";

	/**
	 * Passing null is accepted and brings back the throwaway default in getDispatcher.
	 */
	public void setDispatcher(UserSimpleInfo dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	/**
	 * Returns a new empty UserSimpleInfo when none is set but does not store it, so changes made
	 * to that returned object are lost. Set a dispatcher first if it must be edited in place.
	 */
	public UserSimpleInfo getDispatcher() {
		return this.dispatcher==null?new UserSimpleInfo():this.dispatcher;
	}

	/**
	 * Builds a fresh summary from the raw fields rather than the getters. A null dispatcher,
	 * consignee, consignor or payment mode therefore reaches the summary as null. The chief driver
	 * arrives as an object only if it was set or getChiefDriverAbstractInfo ran earlier. The cargo
	 * list, vehicle and linked objects are handed over as this object's own references, with no
	 * copy made here. The deputy driver, trustor, carrier, plan dates and photo URLs are left out.
	 */
	public DispatchAbstractInfo2 getDispatchAbstractInfo() {
		DispatchAbstractInfo2 info = new DispatchAbstractInfo2();
		info.setDispatchID(this.dispatchID);
		info.setDispatchCode(this.dispatchCode);
		info.setDispatchBatchID(this.dispatchBatchID);
		info.setOrderID(this.orderID);
		info.setOrderCode(this.orderCode);
		info.setDispatchStatus(this.dispatchStatus);
		info.setDeliveryDate(this.deliveryDate);
		info.setDestinationDate(this.destinationDate);
		info.setConsigneeInfo(this.consigneeInfo);
		info.setConsignorInfo(this.consignorInfo);
		info.setArrCargoInfo(this.arrCargoInfo);
		info.setVehicleAbstractInfo(this.vehicleAbstractInfo);
		info.setChiefDriverAbstractInfo(this.chiefDriverAbstractInfo);
		info.setValuationMode(this.valuationMode);
		info.setValuationModeDesc(this.valuationModeDesc);
		info.setDispatcher(this.dispatcher);
		info.setPaymentModeInfo(this.paymentModeInfo);
		return info;
	}
	
	public void setCarrierInfo(UserInfo carrierInfo) {
		this.carrierInfo = carrierInfo;
	}

	/**
	 * Like getDispatcher, a null carrier yields a new UserInfo that is not kept.
	 */
	public UserInfo getCarrierInfo() {
		return carrierInfo==null?new UserInfo():carrierInfo;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getOrderCode() {
		return this.orderCode;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderID() {
		return this.orderID;
	}


	public void setDispatchBatchID(String dispatchBatchID) {
		this.dispatchBatchID = dispatchBatchID;
	}

	public String getDeliveryModeDesc(){
		return this.deliveryModeDesc;
	}
	public void setDeliveryModeDesc(String deliveryModeDesc){
		this.deliveryModeDesc=deliveryModeDesc;
	}
	public String getDeliveryMode(){
		return this.deliveryMode;
	}
	public String getSignedUserName(){
		return this.signedUserName;
	}
	public String getSignedMobile(){
		return this.signedMobile;
	}
	public String getSignedDesc(){
		return this.signedDesc;
	}
	public void setDeliveryMode(String deliveryMode){
		this.deliveryMode=deliveryMode;
	}
	public void setSignedUserName(String signedUserName){
		this.signedUserName=signedUserName;
	}
	public void setSignedMobile(String signedMobile){
		this.signedMobile=signedMobile;
	}
	public void setSignedDesc(String signedDesc){
		this.signedDesc=signedDesc;
	}


	public String getDispatchBatchID() {
		return this.dispatchBatchID;
	}
	public void setDestinationDate(String destinationDate) {
		this.destinationDate = destinationDate;
	}
	public void setDptBackPhotoUrl(String dptBackPhotoUrl) {
		this.dptBackPhotoUrl = dptBackPhotoUrl;
	}

	public void setDptSidePhotoUrl(String dptSidePhotoUrl) {
		this.dptSidePhotoUrl = dptSidePhotoUrl;
	}


	public void setPlanDeliveryDate(String planDeliveryDate) {
		this.planDeliveryDate = planDeliveryDate;
	}

	public void setPlanDestinationDate(String planDestinationDate) {
		this.planDestinationDate = planDestinationDate;
	}

	public void setRecordGroupPhotoUrl(String recordGroupPhotoUrl) {
		this.recordGroupPhotoUrl = recordGroupPhotoUrl;
	}

	public void setRecordPhotoUrl(String recordPhotoUrl) {
		this.recordPhotoUrl = recordPhotoUrl;
	}

	public void setSignedDate(String signedDate) {
		this.signedDate = signedDate;
	}

	public String getDestinationDate() {
		return this.destinationDate;
	}

	public String getDptBackPhotoUrl() {
		return this.dptBackPhotoUrl;
	}

	public String getDptSidePhotoUrl() {
		return this.dptSidePhotoUrl;
	}


	public String getPlanDeliveryDate() {
		return this.planDeliveryDate;
	}

	public String getPlanDestinationDate() {
		return this.planDestinationDate;
	}

	public String getRecordGroupPhotoUrl() {
		return this.recordGroupPhotoUrl;
	}

	public String getRecordPhotoUrl() {
		return this.recordPhotoUrl;
	}

	public String getSignedDate() {
		return this.signedDate;
	}

	/**
	 * Null is accepted and replaces the initial empty list.
	 */
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}

	public void setConsigneeInfo(LinkmanInfo consigneeInfo) {
		this.consigneeInfo = consigneeInfo;
	}

	public void setConsignorInfo(LinkmanInfo consignorInfo) {
		this.consignorInfo = consignorInfo;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	/**
	 * A null consignee yields a new LinkmanInfo that is not stored, so edits to it do not persist.
	 */
	public LinkmanInfo getConsigneeInfo() {
		return this.consigneeInfo==null?new LinkmanInfo():this.consigneeInfo;
	}

	/**
	 * Same throwaway default as the consignee getter, applied to the consignor.
	 */
	public LinkmanInfo getConsignorInfo() {
		return this.consignorInfo==null?new LinkmanInfo():this.consignorInfo;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

	public String getCreateTime() {
		return this.createTime;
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
		return this.vehicleAbstractInfo;
	}

	public UserInfo getTrustorInfo() {
		// A null trustor yields a new UserInfo on every call; two calls return different objects.
		return this.trustorInfo==null?new UserInfo():trustorInfo;
	}

	public void setTrustorInfo(UserInfo trustorInfo) {
		this.trustorInfo = trustorInfo;
	}
	
	/**
	 * For example, a record with no goods type reports 0L here, yet toString still prints
	 * goodsType=null.
	 */
	public Long getGoodsType(){
		return this.goodsType==null?0L:goodsType;
	}

	public void setGoodsType(Long goodsType){
		this.goodsType=goodsType;
	}

	public Boolean getVehicleQuotation(){
		return this.vehicleQuotation==null?false:vehicleQuotation;
	}

	public void setVehicleQuotation(Boolean vehicleQuotation){
		this.vehicleQuotation=vehicleQuotation;
	}

	/**
	 * When none is set, creates an empty DriverAbstractInfo on the first call and stores it. Edits
	 * to the returned object therefore persist, and from then on getDispatchAbstractInfo and
	 * toString see a non-null driver instead of null.
	 */
	public DriverAbstractInfo getChiefDriverAbstractInfo(){
		if(chiefDriverAbstractInfo==null){
			this.chiefDriverAbstractInfo=new DriverAbstractInfo();
		}
			return this.chiefDriverAbstractInfo;
	}

	public void setChiefDriverAbstractInfo(DriverAbstractInfo chiefDriverAbstractInfo){
		this.chiefDriverAbstractInfo=chiefDriverAbstractInfo;
	}

	/**
	 * Uses the same lazy creation as the chief driver, but this field is never copied by
	 * getDispatchAbstractInfo.
	 */
	public DriverAbstractInfo getDeputyDriverAbstractInfo(){
		if(deputyDriverAbstractInfo==null){
			this.deputyDriverAbstractInfo=new DriverAbstractInfo();
		}
		return this.deputyDriverAbstractInfo;

	}

	public void setDeputyDriverAbstractInfo(DriverAbstractInfo deputyDriverAbstractInfo){
		this.deputyDriverAbstractInfo=deputyDriverAbstractInfo;
	}



	/**
	 * Lazily creates and stores the entourage. Once this has been called, toString prints the
	 * created LinkmanInfo rather than null.
	 */
	public LinkmanInfo getEntourage() {
		if(entourage==null){
			this.entourage=new LinkmanInfo();
		}
		return this.entourage;
	}

	public void setEntourage(LinkmanInfo entourage) {
		this.entourage = entourage;
	}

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

	/**
	 * Returns the stored list itself, so adding to it changes this object's execution results
	 * directly.
	 */
	public ArrayList<String> getArrExecResult(){
		return this.arrExecResult;
	}
	public void setArrExecResult(ArrayList<String> arrExecResult){
		this.arrExecResult=arrExecResult;
	}

	public PaymentModeInfo getPaymentModeInfo(){
		// A null payment mode yields a new PaymentModeInfo that is not kept, while
		// getDispatchAbstractInfo passes the raw null along.
		return this.paymentModeInfo==null?new PaymentModeInfo():paymentModeInfo;
	}
	public void setPaymentModeInfo(PaymentModeInfo paymentModeInfo){
		this.paymentModeInfo=paymentModeInfo;
	}
	public String getPaymentCollection() {
		return paymentCollection;
	}
	public void setPaymentCollection(String paymentCollection) {
		this.paymentCollection = paymentCollection;
	}

	@Override
	public String toString() {
		return "DispatchInfo2{" +
				"dispatchID='" + dispatchID + '\'' +
				", dispatchCode='" + dispatchCode + '\'' +
				", dispatchBatchID='" + dispatchBatchID + '\'' +
				", orderID='" + orderID + '\'' +
				", orderCode='" + orderCode + '\'' +
				", trustorInfo=" + trustorInfo +
				", carrierInfo=" + carrierInfo +
				", consignorInfo=" + consignorInfo +
				", consigneeInfo=" + consigneeInfo +
				", arrCargoInfo=" + arrCargoInfo +
				", chiefDriverAbstractInfo=" + chiefDriverAbstractInfo +
				", deputyDriverAbstractInfo=" + deputyDriverAbstractInfo +
				", entourage=" + entourage +
				", vehicleAbstractInfo=" + vehicleAbstractInfo +
				", planDeliveryDate='" + planDeliveryDate + '\'' +
				", planDestinationDate='" + planDestinationDate + '\'' +
				", deliveryDate='" + deliveryDate + '\'' +
				", destinationDate='" + destinationDate + '\'' +
				", dptSidePhotoUrl='" + dptSidePhotoUrl + '\'' +
				", dptBackPhotoUrl='" + dptBackPhotoUrl + '\'' +
				", recordPhotoUrl='" + recordPhotoUrl + '\'' +
				", recordGroupPhotoUrl='" + recordGroupPhotoUrl + '\'' +
				", signedDate='" + signedDate + '\'' +
				", dispatchStatus='" + dispatchStatus + '\'' +
				", updateTime='" + updateTime + '\'' +
				", createTime='" + createTime + '\'' +
				", dispatcher=" + dispatcher +
				", goodsType=" + goodsType +
				", vehicleQuotation=" + vehicleQuotation +
				", valuationMode='" + valuationMode + '\'' +
				", valuationModeDesc='" + valuationModeDesc + '\'' +
				", arrExecResult=" + arrExecResult +
				", paymentModeInfo=" + paymentModeInfo +
				", paymentCollection='" + paymentCollection + '\'' +
				", deliveryModeDesc='" + deliveryModeDesc + '\'' +
				", deliveryMode='" + deliveryMode + '\'' +
				", signedUserName='" + signedUserName + '\'' +
				", signedMobile='" + signedMobile + '\'' +
				", signedDesc='" + signedDesc + '\'' +
				'}';
	}
}
