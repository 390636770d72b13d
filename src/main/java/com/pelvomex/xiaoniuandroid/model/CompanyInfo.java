/*
 * Holds one company's profile as a serializable value object: images, tax and bank details,
 * activity counts, rating, contact, address and a nested settings object. Getters smooth over
 * missing data: several boxed counts and flags read as 0, false or -1 when null, and contact or
 * address lookups give an empty string when that object is absent. Two groups of string codes
 * classify the record: companyType is compared with SHIPPER to choose a display name, and orgType
 * is compared with natural_person to hide the company name.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
	/**
	 * Company type codes. Only SHIPPER is tested in this class, by getCompanyTypeName, so any
	 * other non-empty companyType is shown as carrier.
	 */
	public static final String	SHIPPER							= "2541010";
	public static final String	CARRIER							= "2541020";
	public static final String	DRIVER							= "2541030";
	/**
	 * Organisation type codes compared with orgType; natural_person makes getCompanyName return an
	 * empty string. These are not final, so assigning a new value changes the comparison for every
	 * instance.
	 */
	public static String		natural_person					= "2091000";									// 自然人
	public static String		legal_person					= "2091010";									// 法人
	public static String		platform						= "2091020";									// 平台
	private String				logoPhotoUrl;																	// 公司logo图片地址
	private String				bizLicensePhotoUrl;															// 营业执照图片地址
	private String				companyPhotoUrl;																// 真实办公地图片地址
	private String				bizCardPhotoUrl;																// 法人名片图片地址
	private String				taxCode;																		// 税号
	private String				companyID;																		// 公司id
	private String				orgType;																		// 组织类型
	private String				companyName;																	// 公司名称
	private LinkmanInfo			linkmanInfo;																	// 公司联系人信息
	private Integer				tradedCount;																	// 历史交易量
	private Integer				evaluationCount;																// 评论总条数
	private AddressInfo			addressInfo;																	// 地址信息
	private Integer				colleagueCount;																// 同事数量
	private Integer				vehicleTeamCount;																// 车队数量
	private Integer				goodsCount;																	// 货源数量
	private Boolean				isVip;																			// 是否vip
	private Integer				settleType;																	// 结算类型
	private Integer				serviceStar;																	// 平均评分
	private Double				turnover;																		// 营业额
	private Integer				complainCount;																	// 投诉次数
	private String				companyType;																	// 公司类型("2541010":"托运人",其余:"承运人")
	private Boolean				isAllow2c;																		// 是否允许2c
	private String				bankAccount;																	// 银行账号
	private String				openingBank;																	// 开户银行
	private Integer				certificationStatus;															// 认证状态(未设置时为-1)
	private CompanySettingInfo	companySettingInfo;

	public void setLogoPhotoUrl(String logoPhotoUrl) {
		this.logoPhotoUrl = logoPhotoUrl;
	}

	public String getLogoPhotoUrl() {
		return this.logoPhotoUrl;
	}

	public void setBizLicensePhotoUrl(String bizLicensePhotoUrl) {
		this.bizLicensePhotoUrl = bizLicensePhotoUrl;
	}

	public String getBizLicensePhotoUrl() {
		return this.bizLicensePhotoUrl;
	}

	public void setCompanyPhotoUrl(String companyPhotoUrl) {
		this.companyPhotoUrl = companyPhotoUrl;
	}

	public String getCompanyPhotoUrl() {
		return this.companyPhotoUrl;
	}

	public void setBizCardPhotoUrl(String bizCardPhotoUrl) {
		this.bizCardPhotoUrl = bizCardPhotoUrl;
	}

	public String getBizCardPhotoUrl() {
		return this.bizCardPhotoUrl;
	}

	public void setComplainCount(Integer complainCount) {
		this.complainCount = complainCount;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public void setServiceStar(Integer serviceStar) {
		this.serviceStar = serviceStar;
	}

	public Integer getComplainCount() {
		return this.complainCount;
	}

	public Double getTurnover() {
		return this.turnover;
	}

	/**
	 * A null rating reads as 0, so callers can unbox the result without a null check.
	 */
	public Integer getServiceStar() {
		return this.serviceStar==null?0:this.serviceStar;
	}

	/**
	 * Returns an empty string when no contact is attached; otherwise it passes LinkmanInfo's value
	 * through unchanged. The mobile and tel getters follow the same pattern.
	 */
	public String getLinkmanName() {
		return this.linkmanInfo==null?"":this.linkmanInfo.getName();
	}

	public String getLinkmanMobile() {
		return this.linkmanInfo==null?"":this.linkmanInfo.getMobile();
	}

	/**
	 * Delegates to AddressInfo for the combined address text; returns an empty string when no
	 * address is attached.
	 */
	public String getFullAddress() {
		return this.addressInfo!=null?this.addressInfo.getFullAddress():"";
	}

	public String getTel() {
		return this.linkmanInfo!=null?this.linkmanInfo.getTel():"";
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setOpeningBank(String openingBank) {
		this.openingBank = openingBank;
	}

	public String getBankAccount() {
		return this.bankAccount;
	}

	public String getOpeningBank() {
		return this.openingBank;
	}

	public String getTaxCode() {
		return this.taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getCompanyID() {
		return this.companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getOrgType() {
		return this.orgType;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	/**
	 * Hides the name for natural persons, matched case-insensitively on orgType. For example,
	 * orgType "2091000" gives "" even when companyName is set. A null or empty orgType falls
	 * through to the stored name.
	 */
	public String getCompanyName() {
		if(!TextUtils.isEmpty(this.orgType)&&this.orgType.equalsIgnoreCase(natural_person)) {
			return "";
		}
		return this.companyName;
	}

	/**
	 * Skips the natural-person check and returns the stored name as is, which may be null.
	 */
	public String getAnyCompanyName() {
		return this.companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public LinkmanInfo getLinkmanInfo() {
		return this.linkmanInfo;
	}

	public void setLinkmanInfo(LinkmanInfo linkmanInfo) {
		this.linkmanInfo = linkmanInfo;
	}

	public Integer getTradedCount() {
		return this.tradedCount;
	}

	public void setTradedCount(Integer tradeCount) {
		this.tradedCount = tradeCount;
	}

	/**
	 * A null count reads as 0. The colleague count and settle type getters behave the same way.
	 */
	public Integer getEvaluationCount() {
		return this.evaluationCount==null?0:this.evaluationCount;
	}

	public void setEvaluationCount(Integer evaluationCount) {
		this.evaluationCount = evaluationCount;
	}

	public AddressInfo getAddressInfo() {
		return this.addressInfo;
	}

	public void setAddressInfo(AddressInfo addressInfo) {
		this.addressInfo = addressInfo;
	}

	public Integer getColleagueCount() {
		return this.colleagueCount==null?0:this.colleagueCount;
	}

	public void setColleagueCount(Integer colleagueCount) {
		this.colleagueCount = colleagueCount;
	}

	public Integer getGoodsCount() {
		return this.goodsCount;
	}

	public void setGoodsCount(Integer goodsCount) {
		this.goodsCount = goodsCount;
	}

	public Integer getVehicleTeamCount() {
		return this.vehicleTeamCount;
	}

	public void setVehicleTeamCount(Integer vehicleTeamCount) {
		this.vehicleTeamCount = vehicleTeamCount;
	}

	/**
	 * A null flag reads as false, so callers cannot tell whether the flag was unset or was set to
	 * false.
	 */
	public Boolean getIsVip() {
		return this.isVip==null?false:this.isVip;
	}

	public void setIsVip(Boolean isVip) {
		this.isVip = isVip;
	}

	public Integer getSettleType() {
		return this.settleType==null?0:this.settleType;
	}

	public void setSettleType(Integer settleType) {
		this.settleType = settleType;
	}

	/**
	 * When no settings are stored, each call returns a new default CompanySettingInfo that is not
	 * kept. Setters called on that result are lost, so call setCompanySettingInfo to attach
	 * settings.
	 */
	public CompanySettingInfo getCompanySettingInfo() {
		return this.companySettingInfo==null?new CompanySettingInfo():this.companySettingInfo;
	}

	public void setCompanySettingInfo(CompanySettingInfo companySettingInfo) {
		this.companySettingInfo = companySettingInfo;
	}

	/**
	 * Returns null when companyType is null or empty. It gives "托运人" only for a case-insensitive
	 * match with SHIPPER and "承运人" for every other value, including CARRIER, DRIVER and unknown
	 * codes.
	 */
	public String getCompanyTypeName() {
		String name = null;
		if(!TextUtils.isEmpty(this.companyType)) {
			if(this.companyType.equalsIgnoreCase(SHIPPER)) {
				name = "托运人";
			} else {
				name = "承运人";
			}
		}
		return name;
	}

	public String getCompanyType() {
		return this.companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public Boolean getIsAllow2c() {
		return this.isAllow2c==null?false:this.isAllow2c;
	}

	public void setIsAllow2c(Boolean isAllow2c) {
		this.isAllow2c = isAllow2c;
	}

	/**
	 * Callers can compare the result with -1 to detect an unset status instead of checking for
	 * null.
	 */
	public Integer getCertificationStatus() {
		return this.certificationStatus==null?-1:this.certificationStatus;
	}

	public void setCertificationStatus(Integer certificationStatus) {
		this.certificationStatus = certificationStatus;
	}
}
