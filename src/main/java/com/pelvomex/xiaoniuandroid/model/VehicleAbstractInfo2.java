/*
 * Summary of one vehicle or ship for lists and dispatch: code, mode, order-taking and
 * certification flags, tracking mode, current and wanted cities, front photo, default driver and
 * tare and gross weights. DisplayUtils reads the car part first and uses the ship part only when
 * the car part is null.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车船摘要信息（列表、调度）
 */
public class VehicleAbstractInfo2 implements Serializable {
	private String vehicleID;						// 车船ID
	private String vehicleCode;						// 车牌/船号
	private String vehicleMode;						// 1071000-车辆 1071010-船舶
	private boolean isFree;							// 是否接单
	private boolean isCertification;				// 是否认证
	private String locationMode;					// 跟踪方式
	private CarInfo carInfo;						// 车辆信息
	private ShipInfo shipInfo;						// 船舶信息
	private CityInfo locationCityInfo;				// 所在城市
	private ArrayList<CityInfo> arrCityInfo;		// 意向城市
	private String frontPhotoUrl;					// 正面照片
	private DriverAbstractInfo defaultDriverInfo;	// 默认司机
	/**
	 * Primitive doubles, so a missing weight reads as 0 and cannot be told apart from a real zero.
	 */
	private double tare;							// 皮重
	private double grossWeight;						// 毛重

	public String getVehicleID() {
		return vehicleID;
	}
	public String getVehicleCode() {
		return vehicleCode;
	}
	public String getVehicleMode() {
		return vehicleMode;
	}
	/**
	 * Named isFree here while VehicleInfo2 reads the same flag through getIsFree; callers must use
	 * the name of the class they hold.
	 */
	public boolean isFree() {
		return isFree;
	}
	public boolean getIsCertification() {
		return isCertification;
	}
	public String getLocationMode() {
		return locationMode;
	}
	public CarInfo getCarInfo() {
		return carInfo;
	}
	public ShipInfo getShipInfo() {
		return shipInfo;
	}
	public CityInfo getLocationCityInfo() {
		return locationCityInfo;
	}
	public ArrayList<CityInfo> getArrCityInfo() {
		return arrCityInfo;
	}
	public String getFrontPhotoUrl() {
		return frontPhotoUrl;
	}
	public DriverAbstractInfo getDefaultDriverInfo() {
		return defaultDriverInfo;
	}
	public double getTare() {
		return tare;
	}
	public double getGrossWeight() {
		return grossWeight;
	}
}
