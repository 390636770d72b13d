/*
 * Holds a waybill's track as a list of points, each with time, place and event text.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 运单轨迹
 */
public class TrajectoryInfo implements Serializable {
	private ArrayList<TracePoint> arrTracePoint;	// 轨迹点，按时间先后

	/**
	 * Never returns null: when no points were set it returns a new empty list, so adding to that
	 * list stores nothing in this object.
	 */
	public ArrayList<TracePoint> getArrTracePoint() {
		return arrTracePoint == null ? new ArrayList<TracePoint>() : arrTracePoint;
	}

	public static class TracePoint implements Serializable {
		private String	time;		// 时间
		private String	address;	// 地点
		private String	desc;		// 事件

		public String getTime() {
			return time;
		}

		public String getAddress() {
			return address;
		}

		public String getDesc() {
			return desc;
		}
	}
}
