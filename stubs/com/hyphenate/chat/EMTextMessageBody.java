package com.hyphenate.chat;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的文字消息内容
 */
public class EMTextMessageBody {

	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
