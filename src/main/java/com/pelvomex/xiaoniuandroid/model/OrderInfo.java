/*
 * Holds one order's data as a serializable bean: parties, linkmen, centres, cargo, freight,
 * payment and status, plus string codes for status and order type. Most members are plain get/set
 * pairs, but several getters hide nulls. Object getters return a new empty instance, Boolean
 * getters return false, and the signed count and brokerage return zero, so callers can chain calls
 * without null checks. That fresh instance is not stored, so changes made to it are lost.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

	private UserInfo carrierInfo;// 承运人
	private UserInfo trustorInfo;// 委托人
	private String orderID;
	private String orderCode;
	private String updateTime;
	private LinkmanInfo consignorInfo;
	private LinkmanInfo consigneeInfo;
	private OrderStatusInfo orderStatusInfo;
	private String loadingNeeds;
	private String arrivalDate;
	private String orderType;
	private UserSimpleInfo salesmanInfo;
	private String createTime;
	private Boolean isDeliveryCentre;//是否需要送货
	private String deliveryDate;//送货时间
	private CentreInfo deliveryCentreInfo;//送货中心
	private Boolean isDestinationCentreInfo;//是否需要接货
	private CentreInfo destinationCentreInfo;//接货中心
	private String transportMode;
	private String transportModeDesc;
	private String invoiceRequest;
	private String invoiceRequestDesc;
	private String parentOrderID;
	private String orderOrigin;
	private String salesTime;
	private String originId;
	private ExcuResultInfo excuResultInfo;
	private Boolean isExistRemain;
	private String valuationMode;
	/**
	 * Nullable here; getBrokerageMoney reports null as BigDecimal.ZERO.
	 */
	private BigDecimal brokerageMoney;
	private FreightInfo contractFreightInfo;
	private FreightInfo settlementFreightInfo;
	/**
	 * Kept as Integer so an absent value is null, which getSignedDispatchCount turns into 0;
	 * dispatchCount below is a primitive and simply starts at 0.
	 */
	private Integer signedDispatchCount;// 签收运单数
	private int dispatchCount;// 运单数量

	/**
	 * May be null, and getExecutePercent returns it unchanged, so unboxing the result into a
	 * double throws NullPointerException while it is unset.
	 */
	private Double executePercent;// 执行百分比
	private String desc;
	private Boolean isValid;

	/**
	 * The four lists start empty, but their setters store the given reference as is, so a caller
	 * can replace them with null or with a list it still modifies.
	 */
	private ArrayList<CargoInfo> arrCargoInfo = new ArrayList<CargoInfo>();
	
	private ArrayList<PodType> arrPodType = new ArrayList<PodType>();
	
	private ArrayList<PaymentModeInfo> arrPaymentModeInfo = new ArrayList<PaymentModeInfo>();
	
	private ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn = new ArrayList<ExpansionFieldColumn>();
	
	/**
	 * Status codes are strings, so compare them with equals rather than ==.
	 */
	public static final String perform = "1121010";// 待执行
	public static final String executing = "1121020";// 执行中
	public static final String finished = "1121030";// 已执行
	public static final String breaked = "1121040";// 已中断
	public static final String cancelled = "1121050";// 已取消
	public static final String ended = "1121060";

	/**
	 * Order type codes, kept apart from the status codes above; they are also compared with
	 * equals.
	 */
	public static final String handmodeorder = "2201000";// 手工
	public static final String trustorder = "2201010";
	public static final String otherorder = "2201020";
	
	public UserInfo getCarrierInfo() {
		return carrierInfo;
	}
	/**
	 * Primitive, so the order reports 0 dispatches until this is called.
	 */
	public void setDispatchCount(int dispatchCount) {
		this.dispatchCount = dispatchCount;
	}

	public int getDispatchCount() {
		return dispatchCount;
	}
	public void setCarrierInfo(UserInfo carrierInfo) {
		this.carrierInfo = carrierInfo;
	}

	public void setContractFreightInfo(FreightInfo contractFreightInfo) {
		this.contractFreightInfo = contractFreightInfo;
	}

	/**
	 * Writes deliveryModeInfo, which is declared further down; Java lets methods use a field
	 * declared later in the class.
	 */
	public void setDeliveryMode(DeliveryModeInfo deliveryModeInfo) {
		this.deliveryModeInfo = deliveryModeInfo;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSettlementFreightInfo(
			FreightInfo settlementFreightInfo) {
		this.settlementFreightInfo = settlementFreightInfo;
	}

	public void setTrustorInfo(UserInfo trustorInfo) {
		this.trustorInfo = trustorInfo;
	}
	public FreightInfo getSettlementFreightInfo() {
		return settlementFreightInfo;
	}
	/**
	 * Backs getDeliveryMode and setDeliveryMode; the property name drops the Info suffix of the
	 * field.
	 */
	private DeliveryModeInfo deliveryModeInfo;

	

	/**
	 * Null becomes a new empty DeliveryModeInfo on each call, e.g. two calls on an unset order
	 * return two distinct objects, and setting values on one does not change the order; call
	 * setDeliveryMode to keep a change.
	 */
	public DeliveryModeInfo getDeliveryMode() {
		return deliveryModeInfo == null ? new DeliveryModeInfo()
				: deliveryModeInfo;
	}


	public FreightInfo getContractFreightInfo() {
		return contractFreightInfo;
	}


	public String getDesc() {
		return desc;

	}

	public UserInfo getTrustorInfo() {
		return trustorInfo;
	}


	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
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

	/**
	 * Returns the live list, so adding to the result changes this order.
	 */
	public ArrayList<CargoInfo> getArrCargoInfo() {
		return arrCargoInfo;
	}

	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}

	public Double getExecutePercent() {
		return executePercent;
	}

	public void setExecutePercent(Double executePercent) {
		this.executePercent = executePercent;
	}

	/**
	 * Same null-to-new-instance rule as getDeliveryMode; store an edited status with
	 * setOrderStatusInfo.
	 */
	public OrderStatusInfo getOrderStatusInfo() {
		return orderStatusInfo == null ? new OrderStatusInfo()
				: orderStatusInfo;
	}

	public void setOrderStatusInfo(OrderStatusInfo orderStatusInfo) {
		this.orderStatusInfo = orderStatusInfo;
	}

	/**
	 * Turns null into 0, so the result is never null even though the field can be.
	 */
	public Integer getSignedDispatchCount() {
		return signedDispatchCount == null ? 0 : signedDispatchCount;
	}

	public void setSignedDispatchCount(Integer signedDispatchCount) {
		this.signedDispatchCount = signedDispatchCount;
	}

	public String getLoadingNeeds() {
		return loadingNeeds;
	}

	public void setLoadingNeeds(String loadingNeeds) {
		this.loadingNeeds = loadingNeeds;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public ArrayList<PodType> getArrPodType() {
		return arrPodType;
	}

	public void setArrPodType(ArrayList<PodType> arrPodType) {
		this.arrPodType = arrPodType;
	}

	/**
	 * Returns a fresh UserSimpleInfo while salesmanInfo is null; carrierInfo and trustorInfo have
	 * no such default and can return null.
	 */
	public UserSimpleInfo getSalesmanInfo() {
		return salesmanInfo == null ? new UserSimpleInfo() : salesmanInfo;
	}

	public void setSalesmanInfo(UserSimpleInfo salesmanInfo) {
		this.salesmanInfo = salesmanInfo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * Null reads as false, so an unset flag and an explicit false look the same to callers; the
	 * same holds for the other Boolean getters in this class.
	 */
	public Boolean getIsDeliveryCentre() {
		return isDeliveryCentre == null ? false : isDeliveryCentre;
	}

	public void setIsDeliveryCentre(Boolean isDeliveryCentre) {
		this.isDeliveryCentre = isDeliveryCentre;
	}

	/**
	 * Both centre getters return a new empty CentreInfo when unset, whether or not the matching
	 * Boolean flag is true.
	 */
	public CentreInfo getDeliveryCentreInfo() {
		return deliveryCentreInfo == null ? new CentreInfo() : deliveryCentreInfo;
	}

	public void setDeliveryCentreInfo(CentreInfo deliveryCentreInfo) {
		this.deliveryCentreInfo = deliveryCentreInfo;
	}

	public Boolean getIsDestinationCentreInfo() {
		return isDestinationCentreInfo == null ? false : isDestinationCentreInfo;
	}

	public void setIsDestinationCentreInfo(Boolean isDestinationCentreInfo) {
		this.isDestinationCentreInfo = isDestinationCentreInfo;
	}

	public CentreInfo getDestinationCentreInfo() {
		return destinationCentreInfo == null ? new CentreInfo() : destinationCentreInfo;
	}

	public void setDestinationCentreInfo(CentreInfo destinationCentreInfo) {
		this.destinationCentreInfo = destinationCentreInfo;
	}

	public String getTransportMode() {
		return transportMode;
	}

	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

	public String getTransportModeDesc() {
		return transportModeDesc;
	}

	public void setTransportModeDesc(String transportModeDesc) {
		this.transportModeDesc = transportModeDesc;
	}

	public ArrayList<PaymentModeInfo> getArrPaymentModeInfo() {
		return arrPaymentModeInfo;
	}

	public void setArrPaymentModeInfo(
			ArrayList<PaymentModeInfo> arrPaymentModeInfo) {
		this.arrPaymentModeInfo = arrPaymentModeInfo;
	}

	public String getInvoiceRequest() {
		return invoiceRequest;
	}

	public void setInvoiceRequest(String invoiceRequest) {
		this.invoiceRequest = invoiceRequest;
	}

	public String getInvoiceRequestDesc() {
		return invoiceRequestDesc;
	}

	public void setInvoiceRequestDesc(String invoiceRequestDesc) {
		this.invoiceRequestDesc = invoiceRequestDesc;
	}

	public String getParentOrderID() {
		return parentOrderID;
	}

	public void setParentOrderID(String parentOrderID) {
		this.parentOrderID = parentOrderID;
	}

	public Boolean getIsValid() {
		return isValid == null ? false : isValid;
	}

	public void setIsValid(Boolean isValid) {
		this.isValid = isValid;
	}

	public String getOrderOrigin() {
		return orderOrigin;
	}

	public void setOrderOrigin(String orderOrigin) {
		this.orderOrigin = orderOrigin;
	}

	public String getSalesTime() {
		return salesTime;
	}

	public void setSalesTime(String salesTime) {
		this.salesTime = salesTime;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	/**
	 * Null-to-new-instance, like getDeliveryMode.
	 */
	public ExcuResultInfo getExcuResultInfo() {
		return excuResultInfo == null ? new ExcuResultInfo() : excuResultInfo;
	}

	public void setExcuResultInfo(ExcuResultInfo excuResultInfo) {
		this.excuResultInfo = excuResultInfo;
	}

	public Boolean getIsExistRemain() {
		return isExistRemain == null ? false : isExistRemain;
	}

	public void setIsExistRemain(Boolean isExistRemain) {
		this.isExistRemain = isExistRemain;
	}

	public String getValuationMode() {
		return valuationMode;
	}

	public void setValuationMode(String valuationMode) {
		this.valuationMode = valuationMode;
	}

	public ArrayList<ExpansionFieldColumn> getArrExpansionFieldColumn() {
		return arrExpansionFieldColumn;
	}

	public void setArrExpansionFieldColumn(
			ArrayList<ExpansionFieldColumn> arrExpansionFieldColumn) {
		this.arrExpansionFieldColumn = arrExpansionFieldColumn;
	}

	/**
	 * Null becomes the shared BigDecimal.ZERO constant; BigDecimal is immutable, so callers cannot
	 * change it.
	 */
	public BigDecimal getBrokerageMoney() {
		return brokerageMoney == null ? BigDecimal.ZERO : brokerageMoney;
	}

	public void setBrokerageMoney(BigDecimal brokerageMoney) {
		this.brokerageMoney = brokerageMoney;
	}

}
