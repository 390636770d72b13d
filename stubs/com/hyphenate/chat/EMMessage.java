package com.hyphenate.chat;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的消息，只有文字消息
 */
public class EMMessage {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	final String from;
	final String to;
	private final EMTextMessageBody body;
	ChatType chatType = ChatType.Chat;

	private EMMessage(String from, String to, EMTextMessageBody body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** 当前用户发给 to（用户名或群 id）的文字消息 */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(content));
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * Returns the text body type; the SDK's returns the base body type.
	 */
	public EMTextMessageBody getBody() {
		return body;
	}
}
