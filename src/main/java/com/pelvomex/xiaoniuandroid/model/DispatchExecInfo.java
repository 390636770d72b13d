/*
 * Request body for executing a waybill, such as a pickup or a sign-off. It holds a dispatch ID and
 * the cargo handled, with setters and no getters.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运单执行（提货、签收）
 */
public class DispatchExecInfo implements Serializable {
	private String dispatchID;					// 运单ID
	private ArrayList<CargoInfo> arrCargoInfo;	// 货物

	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}
	public void setArrCargoInfo(ArrayList<CargoInfo> arrCargoInfo) {
		this.arrCargoInfo = arrCargoInfo;
	}
}
