/*
 * Holds one driver's identity, contact details, team link, document photo URLs, certification
 * state and counters as a Serializable bean. The members are independent get/set pairs with no
 * shared state or required call order. getCertificationStatus is the only accessor that changes a
 * value on the way out, turning null into -1.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DriverInfo implements Serializable {
	/**
	 * A primitive int, so it reads 0 until set, and an unset count cannot be told apart from a
	 * real zero. The same holds for ratingCount and relationType.
	 */
	private int    								   execCount;                // 执行次数
	private String                  		   desc;                     // 描述
	private String                  		   idNumber;                 // 身份证
	private String                  		   mobile;                   // 手机号码
	private String                  		   name;                     // 姓名
	private String                  		   userID;                     // 用户ID
	private String     		 		           portraitPhotoUrl;        			//头像照片
	private int                        relationType;             //关系类型
	private String             	  		   relationTime;             //关联时间
	private String		    createUserID;    //创建用户id
	private String		    driverID;    //司机ID
	private String      	teamID;    //车队id
	private String      teamName;    //车队名字
	private int                     ratingCount; //用户行车评分次数
	private String                  	     idPhotoUrl;  					  //身份证正面照片地址
	private String                  		   idBackPhotoFileUrl;  		  //身份证反面照片地址 
	private String                			  licensePhotoUrl;  					  //驾驶证照片地址
	/**
	 * Boxed so that absence can be stored. For example, a bean created without this value returns
	 * -1 from the getter, while a stored 0 returns 0.
	 */
	private Integer										certificationStatus;			//认证状态，为空时视为-1
	/**
	 * Written through setRealname and read through getIsRealname. Being primitive, it is false
	 * until set.
	 */
	private boolean                            isRealname;  								//是否实名认证
	private String                  		   drivingYears;					          //驾龄
	private String                  		   bankcardNumber;
	/**
	 * Has no initializer, so getArrOtherPhotoInfo returns null until setArrOtherPhotoInfo supplies
	 * a list. The getter returns that same list, so edits made to it change this object.
	 */
	private ArrayList<OtherPhotoInfo> 			arrOtherPhotoInfo; //其他照片信息集合
	public String getDriverID() {
		return driverID;
	}
	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}
	public void setCreateUserID(String createUserID){
		this.createUserID=createUserID;
	}
	public String getCreateUserID(){
		return 	this.createUserID;
	}
	public void setBankcardNumber(String bankcardNumber){
		this.bankcardNumber=bankcardNumber;
	}
	public String getBankcardNumber(){
		return 	this.bankcardNumber;
	}
	public void setDesc(String desc){
		this.desc=desc;
	}
	public void setDrivingYears(String drivingYears){
	    this.drivingYears=drivingYears;
    }
	public void setExecCount(int execCount){
		this.execCount=execCount;
	}
	public void setIdPhotoUrl(String idPhotoUrl){
		this.idPhotoUrl=idPhotoUrl;
	}
	public void setLicensePhotoUrl(String licensePhotoUrl){
		this.licensePhotoUrl=licensePhotoUrl;
	}
	/**
	 * Writes the field that getIdBackPhotoFileUrl reads. The setter's name spells the property
	 * with a lower-case i, and callers must use that exact name.
	 */
	public void setidBackPhotoFileUrl(String idBackPhotoFileUrl){
		this.idBackPhotoFileUrl=idBackPhotoFileUrl;
	}
	public void setRatingCount(int ratingCount){
		this.ratingCount=ratingCount;
	}
	public void setRealname(boolean isRealname){
	    this.isRealname=isRealname;
    }
	public int getExecCount(){
		return this.execCount;
	}
	public int getRatingCount(){
		return this.ratingCount;
	}
	public String getDesc(){
		return this.desc;
	}
	public String getDrivingYears(){
	    return this.drivingYears;
    }
	public String getIdPhotoUrl(){
		return this.idPhotoUrl;
	}
	public String getLicensePhotoUrl(){
		return this.licensePhotoUrl;
	}
	public String getIdBackPhotoFileUrl(){
		return this.idBackPhotoFileUrl;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPortraitPhotoUrl(String portraitPhotoUrl) {
		this.portraitPhotoUrl = portraitPhotoUrl;
	}
	public void setRelationType(int relationType) {
		this.relationType = relationType;
	}
	public String getIdNumber(){
		return this.idNumber;
	}
	public String getMobile(){
		return this.mobile;
	}
	public String getName(){
		return this.name;
	}
	public String getPortraitPhotoUrl(){
		return this.portraitPhotoUrl;
	}
	public int getRelationType(){
		return this.relationType;
	}
	public boolean getIsRealname(){
	    return this.isRealname;
    }
	/**
	 * Returns -1 when nothing was set and otherwise the stored value unchanged. The field itself
	 * stays null, so the -1 is never written back.
	 */
	public Integer getCertificationStatus(){
		return certificationStatus==null?-1:certificationStatus;
	}
	public void setCertificationStatus(Integer certificationStatus){
		this.certificationStatus=certificationStatus;
	}

	public String getUserID(){
		return this.userID;
	}
	public void setUserID(String userID){
		this.userID=userID;
	}
	public String getTeamID(){
		return this.teamID;
	}
	public void setTeamID(String teamID){
		this.teamID=teamID;
	}
	public String getTeamName(){
		return this.teamName;
	}
	public void setTeamName(String teamName){
		this.teamName=teamName;
	}
	public String getRelationTime(){
		return this.relationTime;
	}
	public void setRelationTime(String relationTime){
		this.relationTime=relationTime;
	}
	public void setArrOtherPhotoInfo(ArrayList<OtherPhotoInfo> arrOtherPhotoInfo) {
		this.arrOtherPhotoInfo = arrOtherPhotoInfo;
	}

	public ArrayList<OtherPhotoInfo> getArrOtherPhotoInfo() {
		return this.arrOtherPhotoInfo;
	}
}
