// 公司后台服务器的替身：登录与当前用户的服务
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

public class UserServices implements ServiceGroup {
	@Override
	public void register(Map<Integer, Handler> h) {
		// 101 登录：手机号+密码，成功后 header 带新 token
		h.put(101, (body, req) -> {
			JsonObject user = req.getStore().userByMobile(Store.str(body, "mobile"));
			if (user == null) {
				throw new StubException("该手机号尚未注册");
			}
			if (!Store.str(user, "password").equals(Store.str(body, "password"))) {
				throw new StubException("密码错误");
			}
			req.setToken(req.getStore().newToken(Store.str(user, "userID")));
			JsonObject c = new JsonObject();
			c.add("userInfo", Store.userInfo(user));
			return c;
		});
		// 1501 当前用户的功能权限码
		h.put(1501, (body, req) -> req.requireUser().get("funcCodes").deepCopy());
		// 112 按 token 取用户，token 不变
		h.put(112, (body, req) -> {
			String token = Store.str(body, "token") != null ? Store.str(body, "token") : req.getToken();
			JsonObject user = req.getStore().userOfToken(token);
			if (user == null) {
				throw new StubException("登录已失效，请重新登录");
			}
			req.setToken(token);
			JsonObject c = new JsonObject();
			c.add("userInfo", Store.userInfo(user));
			// 司机注册后还没发验证短信（1502 清掉）时带上待发的短信号码
			c.add("smsCode", user.has("smsCode") ? user.get("smsCode") : JsonNull.INSTANCE);
			return c;
		});
	}
}
