package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

import com.hyphenate.exceptions.HyphenateException;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的群组管理。群组存在 EMStore；本地缓存是当前用户所在的群。
 */
public class EMGroupManager {

	public enum EMGroupStyle {
		EMGroupStylePrivateOnlyOwnerInvite, EMGroupStylePrivateMemberCanInvite, EMGroupStylePublicJoinNeedApproval, EMGroupStylePublicOpenJoin
	}

	public static class EMGroupOptions {
		public int maxUsers = 200;
		public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
	}

	private final List<EMGroup> groups = new ArrayList<EMGroup>();

	void clear() {
		synchronized (EMStore.class) {
			groups.clear();
		}
	}

	public void loadAllGroups() {
		synchronized (EMStore.class) {
			groups.clear();
			String user = EMClient.getInstance().getCurrentUser();
			for (EMGroup group : EMStore.groups.values()) {
				if (group.members.contains(user)) {
					groups.add(group);
				}
			}
		}
	}

	public List<EMGroup> getAllGroups() {
		synchronized (EMStore.class) {
			return new ArrayList<EMGroup>(groups);
		}
	}

	public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
		EMStore.me();
		loadAllGroups();
		return getAllGroups();
	}

	/** 建群：群主是当前用户，成员直接入群 */
	public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason, EMGroupOptions option)
			throws HyphenateException {
		synchronized (EMStore.class) {
			String owner = EMStore.me();
			EMGroup group = new EMGroup(String.valueOf(1000 + EMStore.groups.size()), groupName);
			group.members.add(owner);
			for (String member : allMembers) {
				if (!group.members.contains(member)) {
					group.members.add(member);
				}
			}
			if (group.members.size() > option.maxUsers) {
				throw new HyphenateException(1, "群成员超过上限 " + option.maxUsers);
			}
			group.isPublic = option.style == EMGroupStyle.EMGroupStylePublicJoinNeedApproval || option.style == EMGroupStyle.EMGroupStylePublicOpenJoin;
			EMStore.groups.put(group.getGroupId(), group);
			groups.add(group);
			return group;
		}
	}

	/** 公开群，从 cursor（序号）起最多 pageSize 个 */
	public EMCursorResult<EMGroupInfo> getPublicGroupsFromServer(int pageSize, String cursor) throws HyphenateException {
		synchronized (EMStore.class) {
			EMStore.me();
			List<EMGroupInfo> list = new ArrayList<EMGroupInfo>();
			// cursor is read here as a decimal position among public groups; for example "2" skips
			// the first two public ones. In the Hyphenate SDK the cursor is the opaque value
			// returned with the previous page.
			int start = cursor == null ? 0 : Integer.parseInt(cursor), i = 0;
			for (EMGroup group : EMStore.groups.values()) {
				if (group.isPublic && i++ >= start && list.size() < pageSize) {
					list.add(new EMGroupInfo(group.getGroupId(), group.getGroupName()));
				}
			}
			return new EMCursorResult<EMGroupInfo>(list);
		}
	}

	/** 申请加入公开群，留给群主审批 */
	public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
		synchronized (EMStore.class) {
			String me = EMStore.me();
			EMGroup group = EMStore.groups.get(groupId);
			if (group == null || !group.isPublic) {
				throw new HyphenateException(600, "群不存在");
			}
			if (group.members.contains(me)) {
				throw new HyphenateException(601, "已在群中");
			}
			group.applications.put(me, reason);
		}
	}
}
