/*
 * Describes a vehicle team: names, relation type, managing department, manager, counts of drivers
 * and vehicles, bank details and a description. The counts and the relation type are ints and read
 * as 0 when absent.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 车队信息
 */
public class VehicleTeamInfo implements Serializable {
	private String teamID;				// 车队ID
	private String teamName;			// 车队名称
	private int relationType;			// 1-自有车队 2-外协车队
	private String deptID;				// 管理部门ID
	private String manageDept;			// 管理部门
	private String managerID;			// 负责人ID
	private UserAbstractInfo manager;	// 负责人
	private int drivercount;			// 司机数
	private int vehicleCount;			// 车船数
	private String bank;				// 开户行
	private String bankAccount;			// 账号
	private String desc;				// 描述

	public String getTeamID() {
		return teamID;
	}
	public String getTeamName() {
		return teamName;
	}
	public int getRelationType() {
		return relationType;
	}
	public String getManageDept() {
		return manageDept;
	}
	/**
	 * Never returns null: without a manager it returns a fresh UserAbstractInfo whose fields are
	 * all null, so callers can read the manager's name without a null check, but changes made to
	 * that object are not kept.
	 */
	public UserAbstractInfo getManager() {
		return manager == null ? new UserAbstractInfo() : manager;
	}
	public int getDrivercount() {
		return drivercount;
	}
	public int getVehicleCount() {
		return vehicleCount;
	}
	public String getBank() {
		return bank;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public String getDesc() {
		return desc;
	}
}
