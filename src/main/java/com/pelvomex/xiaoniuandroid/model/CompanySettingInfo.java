/*
 * Holds a company's quotation, insurance, operating-company and forwarding settings as a
 * serializable value object with plain accessors. The three quotation flags read as false when
 * unset. The broker, force-to-operator and auto-forward flags start as false. The insurance fields
 * and IDs stay null until they are set.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class CompanySettingInfo implements Serializable {
	private String	companySettingID;		// 公司设置ID
	private Boolean	quotationClosingTime;	// 允许接报价的起止时间
	private Boolean	quotationLimit;			// 允许接报价的用户组限制
	private Boolean	quotationDisplay;		// 报价是否显示给供应商
	private String	optCompanyID;			// 运营公司id
	private String	optCompanyName;			// 运营公司名称
	private String goodsInsureSubjectId;	//保险主体ID
	/**
	 * The rate is kept as text; nothing here parses it or checks its range.
	 */
	private String goodsInsureRate;	//保险费率
	private Boolean goodsInsureEnable;	// 保险开关
	/**
	 * These three start as false rather than null, but their setters accept null and their getters
	 * return it unchanged.
	 */
	private Boolean	isFregihtBroker			= false;// 是否托运经济人
	private Boolean	isForceToOpt			= false;// 是否强制转运营企业
	private Boolean	autoForward				= false;	// 收到货源后是否自动转发

	public void setIsFregihtBroker(Boolean isFregihtBroker) {
		this.isFregihtBroker = isFregihtBroker;
	}
	
	public Boolean getIsFregihtBroker() {
		return isFregihtBroker;
	}
	
	public void setIsForceToOpt(Boolean isForceToOpt) {
		this.isForceToOpt = isForceToOpt;
	}
	
	public Boolean getIsForceToOpt() {
		return this.isForceToOpt;
	}
	
	public void setAutoForward(Boolean autoForward) {
		this.autoForward = autoForward;
	}
	
	public Boolean getAutoForward() {
		return this.autoForward;
	}
	
	public void setOptCompanyID(String optCompanyID) {
		this.optCompanyID = optCompanyID;
	}

	public String getOptCompanyID() {
		return this.optCompanyID;
	}

	public void setOptCompanyName(String optCompanyName) {
		this.optCompanyName = optCompanyName;
	}

	public String getOptCompanyName() {
		return this.optCompanyName;
	}

	/**
	 * Unlike the quotation getters, this one returns null when unset, so unboxing the result needs
	 * a null check first.
	 */
	public void setGoodsInsureEnable(Boolean goodsInsureEnabled) {
		this.goodsInsureEnable = goodsInsureEnabled;
	}

	public Boolean getGoodsInsureEnable() {
		return this.goodsInsureEnable;
	}

	public void setGoodsInsureRate(String goodsInsureRate) {
		this.goodsInsureRate = goodsInsureRate;
	}

	public String getGoodsInsureRate() {
		return this.goodsInsureRate;
	}

	public void setGoodsInsureSubjectId(String goodsInsureSubjectId) {
		this.goodsInsureSubjectId = goodsInsureSubjectId;
	}

	public String getGoodsInsureSubjectId() {
		return this.goodsInsureSubjectId;
	}
	
	public String getCompanySettingID() {
		return this.companySettingID;
	}

	public void setCompanySettingID(String companySettingID) {
		this.companySettingID = companySettingID;
	}

	/**
	 * A null flag reads as false, so callers cannot tell an unset flag from one set to false. The
	 * closing-time and display getters behave the same way.
	 */
	public Boolean getQuotationLimit() {
		return this.quotationLimit==null?false:this.quotationLimit;
	}

	public void setQuotationLimit(Boolean quotationLimit) {
		this.quotationLimit = quotationLimit;
	}

	public Boolean getQuotationClosingTime() {
		return this.quotationClosingTime==null?false:this.quotationClosingTime;
	}

	public void setQuotationClosingTime(Boolean quotationClosingTime) {
		this.quotationClosingTime = quotationClosingTime;
	}

	public Boolean getQuotationDisplay() {
		return this.quotationDisplay==null?false:this.quotationDisplay;
	}

	public void setQuotationDisplay(Boolean quotationDisplay) {
		this.quotationDisplay = quotationDisplay;
	}
}
