/*
 * Serializable bean for one rating: its id, score, comment, the rating user, the target and record
 * ids, a type and a time, plus five string codes named star_1 to star_5. Every getter returns its
 * field unchanged, with no null defaults.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

public class RatingInfo  implements Serializable{

	/**
	 * The star codes are strings, so match them with equals, not ==.
	 */
	public static final String star_1 ="2171010" ;
	public static final String star_2 ="2171020" ;
	public static final String star_3 ="2171030" ;
	public static final String star_4 ="2171040" ;
	public static final String star_5 ="2171050" ;
	
    private String ratingID;	
	private String score;
	private String comment;
	private UserAbstractInfo ratingUserAbstractInfo;//评论人信息
	private String ratingTargetID;
	private String recordID;
	/**
	 * Integer, so getRatingType returns null when unset, and unboxing that into an int throws
	 * NullPointerException.
	 */
	private Integer ratingType;
	private String ratingTime;
	
	public String getRatingID() {
		return ratingID;
	}
	public void setRatingID(String ratingID) {
		this.ratingID = ratingID;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getRatingTargetID() {
		return ratingTargetID;
	}
	public void setRatingTargetID(String ratingTargetID) {
		this.ratingTargetID = ratingTargetID;
	}
	public Integer getRatingType() {
		return ratingType;
	}
	public void setRatingType(Integer ratingType) {
		this.ratingType = ratingType;
	}
	public String getRecordID() {
		return recordID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	/**
	 * Can return null, unlike the defaulting getters in OrderInfo.
	 */
	public UserAbstractInfo getRatingUserAbstractInfo() {
		return ratingUserAbstractInfo;
	}
	public void setRatingUserAbstractInfo(UserAbstractInfo ratingUserAbstractInfo) {
		this.ratingUserAbstractInfo = ratingUserAbstractInfo;
	}
	public String getRatingTime() {
		return ratingTime;
	}
	public void setRatingTime(String ratingTime) {
		this.ratingTime = ratingTime;
	}
	
}
