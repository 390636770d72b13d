/*
 * Mutable invite record holding a sender, a reason text, a long timestamp, a status and a message
 * type, each with a getter and a setter. The record ID can be set but has no getter. The type enum
 * separates new-friend invites from trade-permission requests.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 好友邀请消息
 */
public class InviteMessage implements Serializable {
	public enum MessageType {
		NEWFRIEND,		// 新朋友
		TRADEFRIEND		// 交易权限
	}
	// 交易权限申请的理由以此开头（聊天服务器的邀请只带理由）
	public static final String TRADE_MARK = "[trade]";
	/**
	 * This enum has a single constant, so status is either BEINVITEED or null.
	 */
	public enum InviteMesageStatus {
		BEINVITEED		// 被邀请
	}
	private int id;						// 记录ID
	private String from;				// 邀请人
	private String reason;				// 理由
	/**
	 * The time is stored as a long exactly as passed to setTime, and no unit or conversion is
	 * applied here.
	 */
	private long time;					// 时间
	private InviteMesageStatus status;	// 状态
	private MessageType type;			// 类型

	public void setId(int id) {
		this.id = id;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public InviteMesageStatus getStatus() {
		return status;
	}
	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
	public MessageType getType() {
		return type;
	}
	public void setType(MessageType type) {
		this.type = type;
	}
}
