/*
 * Holds a weighing result: an outer object wrapping one nested record whose only value is a gross
 * weight.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 过磅结果
 */
public class TraceWeightOut implements Serializable {
	private WeightInfo weightInfo;	// 称重信息

	public WeightInfo getWeightInfo() {
		return weightInfo;
	}

	public static class WeightInfo implements Serializable {
		private double	grossWeight;	// 毛重

		public double getGrossWeight() {
			return grossWeight;
		}
	}
}
