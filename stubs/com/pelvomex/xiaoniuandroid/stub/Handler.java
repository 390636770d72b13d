// 公司后台服务器的替身：一个服务号的处理，返回值即应答的 body.content
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

@FunctionalInterface
public interface Handler {
	JsonElement handle(JsonObject body, Request req) throws StubException;
}
