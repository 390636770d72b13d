/*
 * Ship record in which vehicleCode holds the ship number. The ship type and the zone each have a
 * display name and an ID. Only the ship number, the two IDs and the tonnage have setters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 船舶信息：船号、船型、分区、吨位
 */
public class ShipInfo implements Serializable {
	private String vehicleCode;	// 船号
	private String type;		// 船型名称
	private String typeID;		// 船型
	private String zone;		// 分区名称
	private String zoneID;		// 分区
	/**
	 * Tonnage is a string, so it needs parsing before any numeric use.
	 */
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
	public String getZone() {
		return zone;
	}
	public String getZoneID() {
		return zoneID;
	}
	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}
	public String getTonnage() {
		return tonnage;
	}
	public void setTonnage(String tonnage) {
		this.tonnage = tonnage;
	}
}
