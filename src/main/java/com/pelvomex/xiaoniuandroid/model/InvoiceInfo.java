/*
 * Read-only invoice holder that exposes only the invoice type code string.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 发票信息
 */
public class InvoiceInfo implements Serializable {
	private String invoiceType;	// 发票类型 1031000/1031010

	public String getInvoiceType() {
		return invoiceType;
	}
}
