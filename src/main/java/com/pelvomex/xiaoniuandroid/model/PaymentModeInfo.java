/*
 * Holds one payment mode code, its description and an amount, and maps known mode codes to Chinese
 * labels.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class PaymentModeInfo implements Serializable {

	private String paymentMode;
	private String paymentModeDesc;
	private java.math.BigDecimal money;
	
	public static String principal_cash_payment ="1021000" ;
	public static String principal_month_statement="1021010";
	public static String consignee_cash_panyment="1021020";
	public static String monthly_statement_payment="1021030";
	public static String arrived_payment="1021040";
	/**
	 * Compares paymentMode case-insensitively against each code in turn and returns the label of
	 * the first match, or null for any other code. It reads no instance field. paymentMode must be
	 * non-null because equalsIgnoreCase is called on it.
	 */
	public static String getPaymentModeDesc(String paymentMode){
		String paymentModeDesc=null;
		if(paymentMode.equalsIgnoreCase(principal_cash_payment)){
			paymentModeDesc="现付";
		}else if(paymentMode.equalsIgnoreCase(principal_month_statement)){
			paymentModeDesc="收货方到付";
		}else if(paymentMode.equalsIgnoreCase(consignee_cash_panyment)){
			paymentModeDesc="回单付";
		}else if(paymentMode.equalsIgnoreCase(monthly_statement_payment)){
			paymentModeDesc="月结";
		}else if(paymentMode.equalsIgnoreCase(arrived_payment)){
			paymentModeDesc="到付";
		}
		return paymentModeDesc;
	}
	
	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getPaymentModeDesc() {
		return paymentModeDesc;
	}

	public void setPaymentModeDesc(String paymentModeDesc) {
		this.paymentModeDesc = paymentModeDesc;
	}

	/**
	 * Null reads as zero, with a new BigDecimal made on each call.
	 */
	public BigDecimal getMoney() {
		return money==null?new BigDecimal(0):money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

}
