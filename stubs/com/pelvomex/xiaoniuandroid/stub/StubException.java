// 公司后台服务器的替身：业务失败，应答 code -1，content 为这条消息
package com.pelvomex.xiaoniuandroid.stub;

public class StubException extends Exception {
	public StubException(String message) {
		super(message);
	}
}
