/*
 * Like record wrapping the UserSimpleInfo of the user who liked a topic. TopicInfo.setLikeUsers
 * reads that user's name from it.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 圈子点赞
 */
public class TopicLikeInfo implements Serializable {
	private UserSimpleInfo userSimpleInfo;	// 点赞用户

	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}
	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}
}
