package com.hyphenate.chat;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的群摘要（公开群列表的一项）
 */
public class EMGroupInfo {

	private final String groupId;
	private final String groupName;

	EMGroupInfo(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}
}
