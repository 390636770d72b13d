/*
 * Serializable vehicle record: plate, names and ids of type and length, and tonnage. type and
 * length have getters but no setters here; only typeID and lengthID can be set.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 车辆信息：车牌、车型、车长、吨位
 */
public class CarInfo implements Serializable {
	private String vehicleCode;	// 车牌号
	private String type;		// 车型名称
	private String typeID;		// 车型
	private String length;		// 车长名称
	private String lengthID;	// 车长
	private String tonnage;		// 吨位

	public String getVehicleCode() {
		return vehicleCode;
	}
	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}
	public String getType() {
		return type;
	}
	public String getTypeID() {
		return typeID;
	}
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	public String getLength() {
		return length;
	}
	public String getLengthID() {
		return lengthID;
	}
	public void setLengthID(String lengthID) {
		this.lengthID = lengthID;
	}
	public String getTonnage() {
		return tonnage;
	}
	public void setTonnage(String tonnage) {
		this.tonnage = tonnage;
	}
}
