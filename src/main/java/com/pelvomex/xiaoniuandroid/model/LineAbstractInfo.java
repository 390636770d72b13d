/*
 * Read-only summary of a dedicated line for list rows. It holds the line ID, the departure and
 * arrival city names, the heavy and light cargo prices and the publishing user.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 专线列表项
 */
public class LineAbstractInfo implements Serializable {
	private String lineID;						// 专线ID
	private String deliveryCity;				// 出发城市
	private String destinationCity;				// 到达城市
	/**
	 * Both prices are boxed Doubles and can be null, so check them before unboxing or formatting.
	 */
	private Double heavyPrice;					// 重货价
	private Double lightPrice;					// 轻货价
	private UserAbstractInfo userAbstractInfo;	// 发布人

	public String getLineID() {
		return lineID;
	}
	public String getDeliveryCity() {
		return deliveryCity;
	}
	public String getDestinationCity() {
		return destinationCity;
	}
	public Double getHeavyPrice() {
		return heavyPrice;
	}
	public Double getLightPrice() {
		return lightPrice;
	}
	public UserAbstractInfo getUserAbstractInfo() {
		return userAbstractInfo;
	}
}
