/*
 * Read-only dashboard counters. It holds the count of unfinished goods; the counts of all,
 * executing and finished orders and their amounts; the count of undispatched orders; and waybill
 * counts by state plus their total.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 我的统计
 */
public class MyStatistics implements Serializable {
	private int uncompletedGoodsCount;		// 未完成货源
	private int allOrderCount;				// 全部订单
	private int executingOrderCount;		// 执行中订单
	private int finishedOrderCount;			// 已完成订单
	/**
	 * The amounts are boxed Doubles and may be null, while the counts are primitive ints that
	 * default to 0.
	 */
	private Double allOrderAmount;			// 全部订单金额
	private Double executingOrderAmount;	// 执行中订单金额
	private Double finishedOrderAmount;		// 已完成订单金额
	private int noDispathOrderCount;		// 未调度订单
	private int unexecutedDispatchCount;	// 未执行运单
	private int loadedDiaptchCount;			// 已装车运单
	private int signedDisaptchCount;		// 已签收运单
	/**
	 * The total is read as sent and is not computed from the unexecuted, loaded and signed counts,
	 * so nothing here makes those add up to it.
	 */
	private int totalDispatchCount;			// 运单总数

	public int getUncompletedGoodsCount() {
		return uncompletedGoodsCount;
	}
	public int getAllOrderCount() {
		return allOrderCount;
	}
	public int getExecutingOrderCount() {
		return executingOrderCount;
	}
	public int getFinishedOrderCount() {
		return finishedOrderCount;
	}
	public Double getAllOrderAmount() {
		return allOrderAmount;
	}
	public Double getExecutingOrderAmount() {
		return executingOrderAmount;
	}
	public Double getFinishedOrderAmount() {
		return finishedOrderAmount;
	}
	public int getNoDispathOrderCount() {
		return noDispathOrderCount;
	}
	public int getUnexecutedDispatchCount() {
		return unexecutedDispatchCount;
	}
	public int getLoadedDiaptchCount() {
		return loadedDiaptchCount;
	}
	public int getSignedDisaptchCount() {
		return signedDisaptchCount;
	}
	public int getTotalDispatchCount() {
		return totalDispatchCount;
	}
}
