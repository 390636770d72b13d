// 公司后台服务器的替身：一次请求（header、body、会话用户、随请求上传的文件地址）
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Request {
	private final Store store;
	private final JsonObject header;
	private final JsonObject body;
	private final JsonObject user;					// 令牌对应的用户，未登录为 null
	private final Map<String, List<String>> files;	// fieldKey -> 文件地址
	private String token;							// 应答 header 里的 token

	Request(Store store, JsonObject header, JsonObject body, Map<String, List<String>> files) {
		this.store = store;
		this.header = header;
		this.body = body;
		this.files = files;
		this.token = Store.str(header, "token");
		this.user = store.userOfToken(this.token);
	}

	public Store getStore() {
		return store;
	}

	public JsonObject getHeader() {
		return header;
	}

	public JsonObject getBody() {
		return body;
	}

	public JsonObject getUser() {
		return user;
	}

	// 需要登录的服务先调用它
	public JsonObject requireUser() throws StubException {
		if (user == null) {
			throw new StubException("请先登录");
		}
		return user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	// 该字段第一个上传文件的地址，没有为 null
	public String fileUrl(String fieldKey) {
		List<String> l = fileUrls(fieldKey);
		return l.isEmpty() ? null : l.get(0);
	}

	public List<String> fileUrls(String fieldKey) {
		return files.getOrDefault(fieldKey, Collections.emptyList());
	}
}
