// 公司后台服务器的替身：注册与账户（验证码、注册、短信验证、实名、改密码、加入或注册公司、修改公司）
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

public class AccountServices implements ServiceGroup {
	// 司机回复 "Y" 开通手机定位的短信号码
	static final String SMS_NUMBER = "10659000";
	private final Random random = new Random();

	@Override
	public void register(Map<Integer, Handler> h) {
		// 102 取验证码：bizCode 1 注册（手机号须未注册），2 找回密码（须已注册）
		h.put(102, (body, req) -> {
			String mobile = Store.str(body, "mobile"), biz = Store.str(body, "bizCode");
			boolean known = req.getStore().userByMobile(mobile) != null;
			if ("1".equals(biz) && known) {
				throw new StubException("该手机号已注册");
			}
			if (!"1".equals(biz) && !known) {
				throw new StubException("该手机号尚未注册");
			}
			req.getStore().list("captcha").removeIf(o -> mobile.equals(Store.str(o, "mobile")));
			JsonObject c = new JsonObject();
			c.addProperty("mobile", mobile);
			c.addProperty("bizCode", biz);
			c.addProperty("captcha", String.format("%06d", random.nextInt(1000000)));
			req.getStore().list("captcha").add(c);
			JsonObject r = new JsonObject();
			r.addProperty("captcha", Store.str(c, "captcha"));
			return r;
		});
		// 117 注册：手机号、验证码、密码、名字、角色、头像
		h.put(117, (body, req) -> {
			String mobile = checkCaptcha(body, req, "1");
			if (req.getStore().userByMobile(mobile) != null) {
				throw new StubException("该手机号已注册");
			}
			String type = Store.str(body, "companyType");
			JsonObject user = req.getStore().addUser(mobile, Store.str(body, "password"), Store.str(body, "name"), type, null);
			user.addProperty("portraitPhotoUrl", req.fileUrl("portraitPhotoFileID"));
			user.addProperty("smsCode", "2541030".equals(type) ? SMS_NUMBER : null);
			req.setToken(req.getStore().newToken(Store.str(user, "userID")));
			return reply(user);
		});
		// 103 找回/修改密码
		h.put(103, (body, req) -> {
			req.getStore().userByMobile(checkCaptcha(body, req, "2")).addProperty("password", Store.str(body, "password"));
			return null;
		});
		// 104 实名认证：姓名、身份证号，之后为认证中
		h.put(104, (body, req) -> {
			JsonObject user = req.requireUser();
			if (Store.str(body, "idNumber") == null || !Store.str(body, "idNumber").matches("\\d{17}[\\dXx]")) {
				throw new StubException("身份证号码不正确");
			}
			user.addProperty("realName", Store.str(body, "name"));
			user.addProperty("idNumber", Store.str(body, "idNumber"));
			user.getAsJsonObject("companyInfo").addProperty("certificationStatus", 2);
			return reply(user);
		});
		// 105 修改用户信息：名字、角色、地址、头像
		h.put(105, (body, req) -> {
			JsonObject user = req.requireUser();
			if (Store.str(body, "name") != null) {
				user.addProperty("userName", Store.str(body, "name"));
			}
			if (Store.str(body, "companyType") != null) {
				user.getAsJsonObject("companyInfo").addProperty("companyType", Store.str(body, "companyType"));
			}
			if (body.get("addressInfo") instanceof JsonObject) {
				user.add("addressInfo", address(body.getAsJsonObject("addressInfo")));
			}
			if (req.fileUrl("portraitPhotoFileID") != null) {
				user.addProperty("portraitPhotoUrl", req.fileUrl("portraitPhotoFileID"));
			}
			return reply(user);
		});
		// 1502 已发出验证短信
		h.put(1502, (body, req) -> {
			req.requireUser().add("smsCode", JsonNull.INSTANCE);
			return null;
		});
		// 106 按名称查公司
		h.put(106, (body, req) -> {
			JsonObject company = company(req.getStore(), Store.str(body, "companyName"));
			if (company == null) {
				throw new StubException("公司不存在");
			}
			JsonObject r = new JsonObject();
			r.add("companyInfo", company.deepCopy());
			return r;
		});
		// 107 申请加入公司，等待对方审核
		h.put(107, (body, req) -> {
			JsonObject user = req.requireUser();
			if (req.getStore().find("company", "companyID", Store.str(body, "companyID")) == null) {
				throw new StubException("公司不存在");
			}
			JsonObject a = new JsonObject();
			a.addProperty("userID", Store.str(user, "userID"));
			a.addProperty("companyID", Store.str(body, "companyID"));
			a.addProperty("status", 0);
			req.getStore().list("joinApply").add(a);
			return null;
		});
		// 110 注册公司（自然人用户）或修改当前公司
		h.put(110, (body, req) -> {
			JsonObject user = req.requireUser();
			JsonObject company = user.getAsJsonObject("companyInfo");
			String name = Store.str(body, "companyName");
			if ("2091000".equals(Store.str(company, "orgType"))) {
				if (name == null || company(req.getStore(), name) != null) {
					throw new StubException(name == null ? "公司名称不能为空" : "该公司已存在");
				}
				JsonObject c = new JsonObject();
				c.addProperty("companyID", req.getStore().nextId("C"));
				c.addProperty("orgType", "2091010");
				c.addProperty("companyType", Store.str(company, "companyType"));
				c.addProperty("certificationStatus", 0);
				JsonObject linkman = new JsonObject();
				linkman.addProperty("userID", Store.str(user, "userID"));
				linkman.addProperty("name", Store.str(user, "userName"));
				linkman.addProperty("mobile", Store.str(user, "mobile"));
				c.add("linkmanInfo", linkman);
				req.getStore().list("company").add(c);
				user.add("companyInfo", c);
				company = c;
			}
			if (name != null) {
				company.addProperty("companyName", name);
			}
			if (body.get("linkmanInfo") instanceof JsonObject) {
				JsonObject l = body.getAsJsonObject("linkmanInfo");
				company.getAsJsonObject("linkmanInfo").addProperty("name", Store.str(l, "name"));
				company.getAsJsonObject("linkmanInfo").addProperty("mobile", Store.str(l, "mobile"));
			}
			if (body.get("addressInfo") instanceof JsonObject) {
				company.add("addressInfo", address(body.getAsJsonObject("addressInfo")));
			}
			for (String k : new String[] { "openingBank", "bankAccount", "taxCode" }) {
				if (body.has(k)) {
					company.add(k, body.get(k));
				}
			}
			for (String k : new String[] { "logo", "bizLicense", "company" }) {
				if (req.fileUrl(k + "PhotoFileID") != null) {
					company.addProperty(k + "PhotoUrl", req.fileUrl(k + "PhotoFileID"));
				}
			}
			JsonElement need = body.get("isNeedCertification");
			if (need != null && !need.isJsonNull() && need.getAsBoolean()) {
				company.addProperty("certificationStatus", 2);
			}
			JsonObject r = new JsonObject();
			r.add("userInfo", Store.userInfo(user));
			return r;
		});
	}

	// 核对并用掉验证码，返回手机号
	private static String checkCaptcha(JsonObject body, Request req, String biz) throws StubException {
		String mobile = Store.str(body, "mobile");
		for (JsonObject c : req.getStore().list("captcha")) {
			if (mobile != null && mobile.equals(Store.str(c, "mobile")) && biz.equals(Store.str(c, "bizCode"))
					&& Store.str(c, "captcha").equals(Store.str(body, "captcha"))) {
				req.getStore().list("captcha").remove(c);
				return mobile;
			}
		}
		throw new StubException("手机验证码不正确");
	}

	// 已注册的公司（非自然人），按名称
	private static JsonObject company(Store store, String name) {
		for (JsonObject c : store.list("company")) {
			if (name != null && name.equals(Store.str(c, "companyName"))) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject address(JsonObject a) {
		JsonObject r = a.deepCopy();
		String city = Store.str(a, "cityName") != null ? Store.str(a, "cityName") : Store.str(a, "cityShortName");
		String addr = Store.str(a, "address");
		r.addProperty("fullAddress", (city == null ? "" : city.replace(",", "")) + (addr == null ? "" : addr));
		return r;
	}

	private static JsonObject reply(JsonObject user) {
		JsonObject r = new JsonObject();
		r.add("userInfo", Store.userInfo(user));
		r.add("smsCode", user.has("smsCode") ? user.get("smsCode") : JsonNull.INSTANCE);
		return r;
	}
}
