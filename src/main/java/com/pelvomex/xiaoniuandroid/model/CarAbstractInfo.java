/*
 * Serializable vehicle requirement of a demand: type, length and tonnage as text, with plain
 * getters and setters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 用车需求中的车辆要求
 */
public class CarAbstractInfo implements Serializable {
	private String type;	// 车型
	private String length;	// 车长
	private String tonnage;	// 吨位

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getTonnage() {
		return tonnage;
	}
	public void setTonnage(String tonnage) {
		this.tonnage = tonnage;
	}
}
