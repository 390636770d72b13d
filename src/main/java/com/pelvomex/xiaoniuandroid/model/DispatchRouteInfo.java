/*
 * Read-only route entry giving the departure city's code and its display name.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 调度线路
 */
public class DispatchRouteInfo implements Serializable {
	private String deliveryCityCode;	// 发货城市编码
	private String deliveryCity;		// 发货城市

	public String getDeliveryCityCode() {
		return deliveryCityCode;
	}
	public String getDeliveryCity() {
		return deliveryCity;
	}
}
