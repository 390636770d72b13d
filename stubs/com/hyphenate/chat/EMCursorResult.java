package com.hyphenate.chat;

import java.util.List;

/**
 * 替身：环信聊天 SDK（com.hyphenate）的分页结果（本页数据）
 */
public class EMCursorResult<T> {

	/**
	 * Only the page's data is kept; there is no next-page cursor like Hyphenate's getCursor.
	 */
	private final List<T> data;

	EMCursorResult(List<T> data) {
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}
}
