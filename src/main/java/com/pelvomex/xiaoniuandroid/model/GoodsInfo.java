/*
 * Full read-only detail of one goods posting. It holds who posted and trusted it, both linkmen,
 * the cargo lines and a separate totals CargoInfo, the dates and quoting deadline, the pricing and
 * payment terms, the insurance and invoicing details, the vehicle requirements, the appointed
 * companies and drivers, and the received quotations with their count, minimum and maximum. The
 * two bid-type codes are string constants, while the bidType field itself is a Long.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 货源详情
 */
public class GoodsInfo implements Serializable {
	/**
	 * getBidType returns a Long, so a comparison must convert one side. For example,
	 * String.valueOf(getBidType()).equals(bid_type_time) works, and it gives false rather than
	 * throwing when bidType is null.
	 */
	public static final String	bid_type_time	= "2527010";	// 货源
	public static final String	bid_type_month	= "2527020";	// 招标
	private String goodsID;										// 货源ID
	private Long bidType;										// 货源类型
	private String goodsStatus;									// 货源状态
	private UserInfo trustorInfo;								// 委托人
	private LinkmanInfo consignorInfo;							// 发货人
	private LinkmanInfo consigneeInfo;							// 收货人
	private ArrayList<CargoInfo> arrCargoInfo;					// 货物
	/**
	 * A separate CargoInfo holding the totals. It is read as delivered and is not recomputed from
	 * arrCargoInfo.
	 */
	private CargoInfo countCargoInfo;							// 货物合计
	private String valuationMode;								// 计价方式
	private String valuationModeDesc;							// 计价方式名称
	private String deliveryDate;								// 发货日期
	private String arrivalDate;									// 到货日期
	private String executeStartTime;							// 执行开始
	private String executeEndTime;								// 执行结束
	/**
	 * Dates and times are kept as strings, with no parsing or format check here.
	 */
	private String quotationClosingTime;						// 报价截止
	private String paymentMode;									// 付款方式
	private String priceMode;									// 报价方式
	/**
	 * Display label for the priceMode code. PriceModeInfo also holds its price-mode codes as
	 * strings.
	 */
	private String priceModeDesc;
	private String priceType;									// 报价类型
	/**
	 * The prices, goods value and insurance rate are strings rather than numbers. Any arithmetic
	 * needs parsing first, and Double.parseDouble throws on an empty or malformed value.
	 */
	private String consignorPrice;								// 货主单价
	private String consignorTotalPrice;							// 货主总价
	private String unitPrice;									// 单价
	private String goodsValue;									// 货值
	private String goodsInsureRate;								// 保险费率
	private String invoiceRequest;								// 开票要求
	private InvoiceInfo invoiceInfo;							// 发票信息
	private String transportMode;								// 运输方式
	/**
	 * Display label for the transportMode code.
	 */
	private String transportModeDesc;
	private String loadingNeeds;								// 装货要求
	private String desc;										// 说明
	/**
	 * Holds the company IDs as one comma-separated string. arrCompanyInfo holds the company
	 * objects separately, and nothing here keeps the two consistent.
	 */
	private String appointToCompanies;							// 指定公司ID，逗号分隔
	private ArrayList<CompanyInfo> arrCompanyInfo;				// 指定公司
	private ArrayList<DriverAbstractInfo> arrAppointDriverInfo;	// 指定司机
	private ArrayList<CarTypeInfo> arrCarTypeInfo;				// 车型要求
	private ArrayList<CarLengthInfo> arrCarLengthInfo;			// 车长要求
	/**
	 * Car widths are plain strings, unlike the typed car-type and car-length lists.
	 */
	private ArrayList<String> arrCarWidthInfo;					// 车宽要求
	private ArrayList<VehicleNeedsInfo> arrVehicleNeedsInfo;	// 用车需求
	private ArrayList<QuotationInfo3> arrQuotationInfo3;		// 报价
	/**
	 * These are primitive booleans, so a missing value reads as false rather than null.
	 */
	private boolean vehicleQuotation;							// 是否车辆报价
	private boolean publicGoods;								// 是否公开
	private boolean isExistTrusted;								// 是否已委托
	/**
	 * The count and the three prices are boxed, so they may be null. Unboxing one without a null
	 * check throws NullPointerException.
	 */
	private Integer quotationCount;								// 报价数
	private Double minPrice;									// 最低报价
	private Double maxPrice;									// 最高报价
	private Double infoFee;										// 信息费
	private String updateTime;									// 更新时间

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
	public CargoInfo getCountCargoInfo() {
		return countCargoInfo;
	}
	public String getValuationMode() {
		return valuationMode;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public String getArrivalDate() {
		return arrivalDate;
	}
	public String getExecuteStartTime() {
		return executeStartTime;
	}
	public String getExecuteEndTime() {
		return executeEndTime;
	}
	public String getQuotationClosingTime() {
		return quotationClosingTime;
	}
	public String getPaymentMode() {
		return paymentMode;
	}
	public String getPriceMode() {
		return priceMode;
	}
	public String getPriceModeDesc() {
		return priceModeDesc;
	}
	public String getPriceType() {
		return priceType;
	}
	public String getConsignorPrice() {
		return consignorPrice;
	}
	public String getConsignorTotalPrice() {
		return consignorTotalPrice;
	}
	public String getGoodsValue() {
		return goodsValue;
	}
	public String getGoodsInsureRate() {
		return goodsInsureRate;
	}
	public String getInvoiceRequest() {
		return invoiceRequest;
	}
	public InvoiceInfo getInvoiceInfo() {
		return invoiceInfo;
	}
	public String getTransportMode() {
		return transportMode;
	}
	public String getTransportModeDesc() {
		return transportModeDesc;
	}
	public String getLoadingNeeds() {
		return loadingNeeds;
	}
	public String getDesc() {
		return desc;
	}
	public ArrayList<CompanyInfo> getArrCompanyInfo() {
		return arrCompanyInfo;
	}
	public ArrayList<DriverAbstractInfo> getArrAppointDriverInfo() {
		return arrAppointDriverInfo;
	}
	public ArrayList<CarTypeInfo> getArrCarTypeInfo() {
		return arrCarTypeInfo;
	}
	public ArrayList<CarLengthInfo> getArrCarLengthInfo() {
		return arrCarLengthInfo;
	}
	public ArrayList<String> getArrCarWidthInfo() {
		return arrCarWidthInfo;
	}
	public ArrayList<VehicleNeedsInfo> getArrVehicleNeedsInfo() {
		return arrVehicleNeedsInfo;
	}
	public ArrayList<QuotationInfo3> getArrQuotationInfo3() {
		return arrQuotationInfo3;
	}
	public boolean getVehicleQuotation() {
		return vehicleQuotation;
	}
	public boolean getPublicGoods() {
		return publicGoods;
	}
	public boolean getIsExistTrusted() {
		return isExistTrusted;
	}
	public Integer getQuotationCount() {
		return quotationCount;
	}
	public Double getMinPrice() {
		return minPrice;
	}
	public Double getMaxPrice() {
		return maxPrice;
	}
	public Double getInfoFee() {
		return infoFee;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
