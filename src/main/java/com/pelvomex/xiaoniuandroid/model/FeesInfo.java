/*
 * One freight fee line: a label and a boxed subtotal that may be null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 运费明细项
 */
public class FeesInfo implements Serializable {
	private String feesDesc;	// 费用名称
	private Double subtotal;	// 小计

	public String getFeesDesc() {
		return feesDesc;
	}
	public Double getSubtotal() {
		return subtotal;
	}
}
