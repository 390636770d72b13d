/*
 * Read-only wrapper around a single order status code string.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 订单状态
 */
public class OrderStatusInfo implements Serializable {
	private String orderStatus;	// 订单状态

	public String getOrderStatus() {
		return orderStatus;
	}
}
