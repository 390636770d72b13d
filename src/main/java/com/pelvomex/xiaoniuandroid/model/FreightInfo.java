/*
 * Freight with a settable total and read-only fee lines. The total is stored as given and is not
 * computed from the lines' subtotals.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运费
 */
public class FreightInfo implements Serializable {
	private Double total;						// 合计
	private ArrayList<FeesInfo> arrFeesInfo;	// 费用明细

	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public ArrayList<FeesInfo> getArrFeesInfo() {
		return arrFeesInfo;
	}
}
