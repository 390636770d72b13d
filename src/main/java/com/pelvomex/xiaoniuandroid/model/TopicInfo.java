/*
 * A circle topic or a reply, with replies nested through arrTopicInfo. It holds the content,
 * comma-separated image URLs, the author and the replied-to user, reply and like counts, the
 * current user's like flag and the liking users. Besides its accessors, it writes like state onto
 * Android views: setLikeUsers joins the likers' names into a TextView and sets a Button's selected
 * state and label from isLike.
 */
package com.pelvomex.xiaoniuandroid.model;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 圈子话题及回复
 */
public class TopicInfo implements Serializable {
	private String topicID;													// 话题ID
	private String content;													// 内容
	private String arrImageURL;												// 图片地址，逗号分隔
	private String createTime;												// 发布时间
	private UserSimpleInfo userSimpleInfo;									// 发布人
	private UserSimpleInfo replyUserSimpleInfo;								// 被回复人
	/**
	 * Starts as an empty list when the object is built with new. arrTopicLikeInfo has no such
	 * default and starts null.
	 */
	private ArrayList<TopicInfo> arrTopicInfo = new ArrayList<TopicInfo>();	// 回复
	/**
	 * Stored separately and not derived from the size of arrTopicInfo, so the two can differ.
	 */
	private int topicInfoCount;												// 回复数
	private int isLike;														// 当前用户是否点赞 1-是
	private int topicLikeCount;												// 点赞数
	private ArrayList<TopicLikeInfo> arrTopicLikeInfo;						// 点赞用户

	public String getTopicID() {
		return topicID;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArrImageURL() {
		return arrImageURL;
	}
	public String getCreateTime() {
		return createTime;
	}
	public UserSimpleInfo getUserSimpleInfo() {
		return userSimpleInfo;
	}
	public void setUserSimpleInfo(UserSimpleInfo userSimpleInfo) {
		this.userSimpleInfo = userSimpleInfo;
	}
	public UserSimpleInfo getReplyUserSimpleInfo() {
		return replyUserSimpleInfo;
	}

	public void setReplyUserSimpleInfo(UserSimpleInfo replyUserSimpleInfo) {
		this.replyUserSimpleInfo = replyUserSimpleInfo;
	}
	public ArrayList<TopicInfo> getArrTopicInfo() {
		return arrTopicInfo;
	}
	public int getTopicInfoCount() {
		return topicInfoCount;
	}
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getTopicLikeCount() {
		return topicLikeCount;
	}
	public void setTopicLikeCount(int topicLikeCount) {
		this.topicLikeCount = topicLikeCount;
	}
	public ArrayList<TopicLikeInfo> getArrTopicLikeInfo() {
		return arrTopicLikeInfo;
	}
	public void setArrTopicLikeInfo(ArrayList<TopicLikeInfo> arrTopicLikeInfo) {
		this.arrTopicLikeInfo = arrTopicLikeInfo;
	}

	/**
	 * 点赞人名字写到 tv，按钮按是否已赞切换
	 */
	public void setLikeUsers(Context context, TextView tv, Button btn, boolean show) {
		// Builds the name list with the full-width comma as separator. For example, likers named
		// A, then one with no name, then B give "A，B".
		String names = "";
		// A null liker list leaves names empty, which hides the TextView below.
		if (arrTopicLikeInfo != null) {
			for (TopicLikeInfo likeInfo : arrTopicLikeInfo) {
				UserSimpleInfo user = likeInfo.getUserSimpleInfo();
				// A liker with no user or no name is skipped, and no separator is added for it.
				if (user != null && user.getUserName() != null) {
					names += (names.length() == 0 ? "" : "，") + user.getUserName();
				}
			}
		}
		tv.setText(names);
		// The TextView is visible only when show is true and at least one name was found.
		// Otherwise it is set to GONE, though its text has already been set.
		tv.setVisibility(show && names.length() > 0 ? View.VISIBLE : View.GONE);
		// The button state comes from isLike alone, not from the list. A value of 1 selects the
		// button and labels it 取消, and any other value gives the 赞 label.
		btn.setSelected(isLike == 1);
		btn.setText(isLike == 1 ? "取消" : "赞");
	}
}
