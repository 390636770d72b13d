/*
 * Holds a delivery mode code, which is read through getDeliveryMode, and maps any given mode code
 * to a label.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 交付方式
 */
public class DeliveryModeInfo implements Serializable {
	private String deliveryMode;	// 交付方式

	public String getDeliveryMode() {
		return deliveryMode;
	}

	/**
	 * Labels the argument, not the stored field, by comparing it with the DispatchInfo2 codes. A
	 * code that matches none of them gives an empty string.
	 */
	public String getDeliveryModeDesc(String deliveryMode) {
		if (DispatchInfo2.D2D.equals(deliveryMode)) {
			return "门到门";
		} else if (DispatchInfo2.D2P.equals(deliveryMode)) {
			return "门到站";
		} else if (DispatchInfo2.P2P.equals(deliveryMode)) {
			return "站到站";
		} else if (DispatchInfo2.P2D.equals(deliveryMode)) {
			return "站到门";
		}
		return "";
	}
}
