package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * Serializable holder for one function permission: its ID, code, link and name, with plain
 * accessors.
 */
public class FuncAuthSimpleInfo implements Serializable {
	private String           			funcID;     // 功能权限ID
	private String         				funcCode;  // 功能编码
	private String                 funcUrl;    // 功能链接
	private String      		    funcName; // 功能名称
	
	//Q01   挂靠出车
    public final static String       AUTH_BIZ_CODE_Q010010  = "Q010010" ;//挂靠出车 司机列表 
    /**
     * Codes are the letter Q, a two-digit group and a four-digit item. For example, Q010020 is
     * group Q01 (挂靠出车), item 0020. They are compile-time constants, so classes using them hold
     * copied values and need rebuilding when one changes. Compare them with equals.
     */
    public final static String       AUTH_BIZ_CODE_Q010020  = "Q010020" ;//挂靠出车 车辆列表 
    public final static String       AUTH_BIZ_CODE_Q010030  = "Q010030" ;//挂靠出车 申请记录
    //Q02   货源大厅
	public final static String       AUTH_BIZ_CODE_Q020010  = "Q020010" ;//货源大厅 货源列表
    public final static String         AUTH_BIZ_CODE_Q020020  = "Q020020" ;//货源大厅 自有车调度 
    public final static String         AUTH_BIZ_CODE_Q020030  = "Q020030" ;//货源大厅 挂靠车调度
    public final static String         AUTH_BIZ_CODE_Q020040  = "Q020040" ;//货源大厅 平台接单
    public final static String         AUTH_BIZ_CODE_Q020050  = "Q020050" ;//货源大厅 调度记录
    public final static String         AUTH_BIZ_CODE_Q020060  = "Q020060" ;//货源大厅 我的运力
    public final static String          AUTH_BIZ_CODE_Q020070  = "Q020070" ;//货源大厅 待反馈
    //Q04    运单管理
    public final static String         AUTH_BIZ_CODE_Q040010  = "Q040010" ;//运单管理 待执行
    public final static String         AUTH_BIZ_CODE_Q040020  = "Q040020" ;//运单管理 运输中
    public final static String         AUTH_BIZ_CODE_Q040030  = "Q040030" ;//运单管理 待理货
    public final static String         AUTH_BIZ_CODE_Q040040  = "Q040040" ;//运单管理 已执行
    public final static String         AUTH_BIZ_CODE_Q040050  = "Q040050" ;//运单管理 候审
    public final static String         AUTH_BIZ_CODE_Q040060  = "Q040060" ;//运单管理 异常
    /**
     * The Q07 entries carry the same 运单管理 labels as Q04, so 待执行 is both Q040010 and Q070120. The
     * strings still differ, so a check for one never matches the other.
     */
    public final static String         AUTH_BIZ_CODE_Q070010  = "Q070010" ;
    public final static String         AUTH_BIZ_CODE_Q070020  = "Q070020" ;
    public final static String         AUTH_BIZ_CODE_Q070110  = "Q070110" ;//运单管理 待反馈
    public final static String         AUTH_BIZ_CODE_Q070120  = "Q070120" ;//运单管理 待执行
    public final static String         AUTH_BIZ_CODE_Q070030  = "Q070030" ;//运单管理 运输中
    public final static String         AUTH_BIZ_CODE_Q070040  = "Q070040" ;//运单管理 待回单
    public final static String         AUTH_BIZ_CODE_Q070050  = "Q070050" ;//运单管理 候审
    public final static String         AUTH_BIZ_CODE_Q070060  = "Q070060" ;//运单管理 异常
    public final static String         AUTH_BIZ_CODE_Q070070  = "Q070070" ;//运单管理 已完成
    public final static String         AUTH_BIZ_CODE_Q070080  = "Q070080" ;//运单管理 已取消
    public final static String         AUTH_BIZ_CODE_Q070090  = "Q070090" ;//运单管理 外调
    public final static String         AUTH_BIZ_CODE_Q070100  = "Q070100" ;//运单管理 我的车批

    //Q05    交易账户
    public final static String         AUTH_BIZ_CODE_Q050010  = "Q050010" ;//交易账户
    //Q10       钱包
    public final static String         AUTH_BIZ_CODE_Q100010  = "Q100010" ;//钱包 充值
    public final static String         AUTH_BIZ_CODE_Q100020  = "Q100020" ;//钱包 提现
    public final static String         AUTH_BIZ_CODE_Q100030  = "Q100030" ;//钱包 交易记录
    public final static String         AUTH_BIZ_CODE_Q100040  = "Q100040" ;//钱包

	public String getFuncID(){
		return this.funcID;
	}
	public void setFuncID(String funcID){
		this.funcID=funcID;
	}
	public String getFuncName(){
		return this.funcName;
	}
	public void setFuncName(String funcName){
		this.funcName=funcName;
	}
	public String getFuncCode(){
		return this.funcCode;
	}
	public void setFuncCode(String funcCode){
		this.funcCode=funcCode;
	}
	public String getFuncUrl(){
		return this.funcUrl;
	}
	public void setFuncUrl(String funcUrl){
		this.funcUrl=funcUrl;
	}

}
