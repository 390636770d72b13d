package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的群组
 */
public class EMGroup {

	private final String groupId;
	private final String groupName;
	final List<String> members = new ArrayList<String>();
	boolean isPublic;
	// 入群申请：申请人 -> 理由
	final java.util.Map<String, String> applications = new java.util.LinkedHashMap<String, String>();

	EMGroup(String groupId, String groupName) {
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
