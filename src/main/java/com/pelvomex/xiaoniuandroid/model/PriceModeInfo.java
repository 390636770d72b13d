/*
 * Holds just two string codes for the price mode: owner pricing and carrier quoting.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 报价方式
 */
public class PriceModeInfo implements Serializable {
	public static final String	owner_price					= "2191000";	// 货主定价
	public static final String	logistics_provider_price	= "2191010";	// 承运商报价
}
