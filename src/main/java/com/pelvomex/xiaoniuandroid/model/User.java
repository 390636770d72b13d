/*
 * Describes a chat contact keyed by an account name that is fixed when the object is built.
 * Display fields (nickname, avatar, sort header, unread count) and the user's ID, name and mobile
 * can be set afterwards.
 */
package com.pelvomex.xiaoniuandroid.model;

import java.io.Serializable;

/**
 * 聊天联系人，username 为环信账号（小写用户ID）
 */
public class User implements Serializable {
	private String username;	// 环信账号
	private String nick;		// 昵称
	private String avatar;		// 头像
	private String header;		// 排序首字母
	private int unreadMsgCount;	// 未读消息数
	private String niuID;		// 用户ID
	private String niuName;		// 用户名
	private String niuMobile;	// 手机号

	/**
	 * The account name has no setter, so it can only be given here; every other field starts as
	 * null or 0 until it is set.
	 */
	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
	public void setNiuID(String niuID) {
		this.niuID = niuID;
	}
	public String getNiuName() {
		return niuName;
	}
	public void setNiuName(String niuName) {
		this.niuName = niuName;
	}
	public void setNiuMobile(String niuMobile) {
		this.niuMobile = niuMobile;
	}
}
