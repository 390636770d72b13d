// 公司后台服务器的替身：通讯录（用户资料、按ID或手机号查用户、同事/同乡/交易权限申请）
// 聊天账号是小写的用户ID，所以按ID查用户不分大小写
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ContactsServices implements ServiceGroup {
	@Override
	public void register(Map<Integer, Handler> h) {
		// 113 用户资料：userInfo，公司带货源数、车队数、同事数
		h.put(113, (body, req) -> {
			req.requireUser();
			JsonObject user = user(req.getStore(), Store.str(body, "userID"));
			if (user == null) {
				throw new StubException("用户不存在");
			}
			JsonObject u = Store.userInfo(user);
			JsonObject c = u.getAsJsonObject("companyInfo");
			String id = Store.str(c, "companyID");
			c.addProperty("goodsCount", count(req.getStore().list("goods"), g -> id.equals(company(g.getAsJsonObject("trustorInfo")))));
			c.addProperty("vehicleTeamCount", count(req.getStore().list("team"), t -> id.equals(Store.str(t, "companyID"))));
			c.addProperty("colleagueCount", count(req.getStore().list("user"), o -> id.equals(company(o))));
			if (!c.has("serviceStar")) {
				c.addProperty("serviceStar", 0);
			}
			JsonObject r = new JsonObject();
			r.add("userInfo", u);
			return r;
		});
		// 114 按用户ID（逗号分隔）或手机号（逗号分隔）查用户
		h.put(114, (body, req) -> {
			req.requireUser();
			List<String> ids = split(Store.str(body, "userIDs")), mobiles = split(Store.str(body, "mobile"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : req.getStore().list("user")) {
				if (mobiles.contains(Store.str(o, "mobile")) || ids.stream().anyMatch(i -> i.equalsIgnoreCase(Store.str(o, "userID")))) {
					l.add(o);
				}
			}
			return page(l, body, 0);
		});
		// 116 queryType 1 同事（同一公司），2 同乡（身份证号前四位相同），3 交易权限申请（给本公司货源报过价的用户）
		h.put(116, (body, req) -> {
			JsonObject me = req.requireUser();
			int type = body.has("queryType") ? body.get("queryType").getAsInt() : 0;
			String myId = Store.str(me, "userID"), idNo = Store.str(me, "idNumber");
			List<JsonObject> l = new ArrayList<>();
			if (type == 2 && idNo == null) {
				throw new StubException("请先实名认证");
			}
			for (JsonObject o : req.getStore().list("user")) {
				String no = Store.str(o, "idNumber");
				if (!myId.equals(Store.str(o, "userID")) && (type == 1 && company(me).equals(company(o))
						&& !"2091000".equals(Store.str(o.getAsJsonObject("companyInfo"), "orgType"))
						|| type == 2 && no != null && no.startsWith(idNo.substring(0, 4)))) {
					l.add(o);
				}
			}
			if (type == 3) {
				for (JsonObject q : req.getStore().list("quotation")) {
					JsonObject g = req.getStore().find("goods", "goodsID", Store.str(q, "goodsID"));
					JsonObject u = q.get("userInfo") instanceof JsonObject ? user(req.getStore(), Store.str(q.getAsJsonObject("userInfo"), "userID")) : null;
					if (g != null && u != null && !l.contains(u) && !myId.equals(Store.str(u, "userID"))
							&& company(me).equals(company(g.getAsJsonObject("trustorInfo")))) {
						l.add(u);
					}
				}
			}
			return page(l, body, Store.str(body, "pageIndex") == null ? 0 : body.get("pageIndex").getAsInt());
		});
	}

	static JsonObject user(Store s, String userID) {
		for (JsonObject o : s.list("user")) {
			if (Store.str(o, "userID").equalsIgnoreCase(userID)) {
				return o;
			}
		}
		return null;
	}

	private static String company(JsonObject user) {
		return user == null ? null : Store.str(user.getAsJsonObject("companyInfo"), "companyID");
	}

	private static int count(List<JsonObject> l, java.util.function.Predicate<JsonObject> p) {
		return (int) l.stream().filter(p).count();
	}

	private static List<String> split(String s) {
		return s == null ? new ArrayList<>() : Arrays.asList(s.split(","));
	}

	// 第 pageIndex 页（pageSize 缺省或 <=0 为全部），每项是 UserAbstractInfo
	private static JsonObject page(List<JsonObject> l, JsonObject body, int pageIndex) {
		JsonElement ps = body.get("pageSize");
		int size = ps == null || ps.isJsonNull() || ps.getAsInt() <= 0 ? l.size() : ps.getAsInt();
		JsonArray arr = new JsonArray();
		for (int i = pageIndex * size; i < l.size() && i < (pageIndex + 1) * size; i++) {
			JsonObject o = l.get(i), u = new JsonObject();
			for (String k : new String[] { "userID", "userName", "mobile", "portraitPhotoUrl" }) {
				u.add(k, o.get(k));
			}
			u.add("companyAbstractInfo", o.get("companyInfo"));
			arr.add(u);
		}
		JsonObject r = new JsonObject();
		r.add("arrUserAbstractInfo", arr);
		return r;
	}
}
