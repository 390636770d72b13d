/*
 * One extra order field, held as a read-only pair of name and value strings.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 订单扩展字段
 */
public class ExpansionFieldColumn implements Serializable {
	private String columnName;	// 字段名
	private String columnValue;	// 字段值

	public String getColumnName() {
		return columnName;
	}
	public String getColumnValue() {
		return columnValue;
	}
}
