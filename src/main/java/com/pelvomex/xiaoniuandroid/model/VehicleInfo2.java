/*
 * Full details of one vehicle or ship: ownership flags, owning user, device code, tare, tracking
 * mode and cities, car or ship details, photos, contact, owner, default driver, dispatch count and
 * team. Most fields have only getters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车船详细信息（404 返回，401 编辑时整体带回）
 */
public class VehicleInfo2 implements Serializable {
	private String vehicleID;						// 车船ID
	private String vehicleCode;						// 车牌/船号
	private String vehicleMode;						// 1071000-车辆 1071010-船舶
	/**
	 * The only field with a setter: it is read through getIsFree and changed through setFree, so
	 * the order-taking flag is the only value this object can change in place.
	 */
	private boolean isFree;							// 是否接单
	private boolean isCertification;				// 是否认证
	private boolean isMyVehicle;					// 是否我的车船
	private UserAbstractInfo userAbstractInfo;		// 所属用户
	private String deviceCode;						// 设备号
	/**
	 * tare and dispatchCount are primitives, so absent values read as 0.
	 */
	private double tare;							// 皮重
	private String locationMode;					// 跟踪方式
	private CityInfo locationCityInfo;				// 所在城市
	private ArrayList<CityInfo> arrCityInfo;		// 意向城市
	/**
	 * The car part is stored under carInfo2 and read through getCarInfo2, not getCarInfo as in
	 * VehicleAbstractInfo2.
	 */
	private CarInfo carInfo2;						// 车辆信息
	private ShipInfo shipInfo;						// 船舶信息
	private String frontPhotoUrl;					// 正面照片
	private String drivingLicensePhotoUrl;			// 行驶证照片
	private LinkmanInfo linkmanInfo;				// 联系人
	private String owner;							// 所有人
	private DriverAbstractInfo defaultDriverInfo;	// 默认司机
	private int dispatchCount;						// 已承运单数
	private String teamID;							// 车队ID
	private String teamName;						// 车队名称

	public String getVehicleID() {
		return vehicleID;
	}
	public String getVehicleCode() {
		return vehicleCode;
	}
	public String getVehicleMode() {
		return vehicleMode;
	}
	public boolean getIsFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
	public boolean getIsCertification() {
		return isCertification;
	}
	public boolean isMyVehicle() {
		return isMyVehicle;
	}
	public UserAbstractInfo getUserAbstractInfo() {
		return userAbstractInfo;
	}
	public String getDeviceCode() {
		return deviceCode;
	}
	public double getTare() {
		return tare;
	}
	public String getLocationMode() {
		return locationMode;
	}
	public CityInfo getLocationCityInfo() {
		return locationCityInfo;
	}
	public ArrayList<CityInfo> getArrCityInfo() {
		return arrCityInfo;
	}
	public CarInfo getCarInfo2() {
		return carInfo2;
	}
	public ShipInfo getShipInfo() {
		return shipInfo;
	}
	public String getFrontPhotoUrl() {
		return frontPhotoUrl;
	}
	public String getDrivingLicensePhotoUrl() {
		return drivingLicensePhotoUrl;
	}
	public LinkmanInfo getLinkmanInfo() {
		return linkmanInfo;
	}
	public String getOwner() {
		return owner;
	}
	public DriverAbstractInfo getDefaultDriverInfo() {
		return defaultDriverInfo;
	}
	public int getDispatchCount() {
		return dispatchCount;
	}
	public String getTeamName() {
		return teamName;
	}
}
