/*
 * Describes the vehicle a cargo source needs: a mode plus either car or ship requirements.
 * DisplayUtils.getVehicleNeedsDesc reads the car part only when the mode equals 1071000, and the
 * ship part for every other mode, including null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 货源的用车需求：车（1071000）或船
 */
public class VehicleNeedsInfo implements Serializable {
	private String vehicleMode;					// 车船类型
	private CarAbstractInfo carAbstractInfo;	// 车辆需求
	private ShipInfo shipAbstractInfo;			// 船舶需求

	public String getVehicleMode() {
		return vehicleMode;
	}
	public void setVehicleMode(String vehicleMode) {
		this.vehicleMode = vehicleMode;
	}
	public CarAbstractInfo getCarAbstractInfo() {
		return carAbstractInfo;
	}
	public void setCarAbstractInfo(CarAbstractInfo carAbstractInfo) {
		this.carAbstractInfo = carAbstractInfo;
	}
	public ShipInfo getShipAbstractInfo() {
		return shipAbstractInfo;
	}
	public void setShipAbstractInfo(ShipInfo shipAbstractInfo) {
		this.shipAbstractInfo = shipAbstractInfo;
	}
}
