// 公司后台服务器的替身：我的（统计、绑定银行卡）
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class MineServices implements ServiceGroup {
	@Override
	public void register(Map<Integer, Handler> h) {
		// 1228 我的统计：按本公司（委托方或承运方）已存的货源、订单、运单计数；orderType 非空时只数该类订单
		h.put(1228, (body, req) -> {
			JsonObject user = req.requireUser();
			String mine = company(user), orderType = Store.str(body, "orderType");
			JsonObject c = new JsonObject();
			int goods = 0;
			for (JsonObject g : req.getStore().list("goods")) {
				if (mine.equals(company(obj(g, "trustorInfo"))) && "2131000".equals(Store.str(g, "goodsStatus"))) {
					goods++;
				}
			}
			c.addProperty("uncompletedGoodsCount", goods);
			int all = 0, executing = 0, finished = 0, noDispatch = 0;
			double allAmount = 0, executingAmount = 0, finishedAmount = 0;
			for (JsonObject o : req.getStore().list("order")) {
				if (!isMine(o, mine) || orderType != null && !orderType.equals(Store.str(o, "orderType"))) {
					continue;
				}
				JsonObject status = obj(o, "orderStatusInfo"), freight = obj(o, "contractFreightInfo");
				String code = status != null ? Store.str(status, "orderStatus") : Store.str(o, "orderStatus");
				String money = freight != null ? Store.str(freight, "total") : Store.str(o, "money");
				double m = money == null ? 0 : Double.parseDouble(money);
				all++;
				allAmount += m;
				noDispatch += "1121010".equals(code) ? 1 : 0;
				if ("1121020".equals(code)) {
					executing++;
					executingAmount += m;
				} else if ("1121030".equals(code)) {
					finished++;
					finishedAmount += m;
				}
			}
			c.addProperty("allOrderCount", all);
			c.addProperty("allOrderAmount", allAmount);
			c.addProperty("executingOrderCount", executing);
			c.addProperty("executingOrderAmount", executingAmount);
			c.addProperty("finishedOrderCount", finished);
			c.addProperty("finishedOrderAmount", finishedAmount);
			c.addProperty("noDispathOrderCount", noDispatch);
			int total = 0, unexecuted = 0, loaded = 0, signed = 0;
			for (JsonObject d : req.getStore().list("dispatch")) {
				if (!isMine(d, mine) && !Store.str(user, "userID").equals(Store.str(obj(d, "chiefDriverAbstractInfo"), "userID"))) {
					continue;
				}
				String status = Store.str(d, "dispatchStatus");
				total++;
				unexecuted += "1141000".equals(status) ? 1 : 0;
				loaded += "1141010".equals(status) ? 1 : 0;
				signed += "1141030".equals(status) ? 1 : 0;
			}
			c.addProperty("totalDispatchCount", total);
			c.addProperty("unexecutedDispatchCount", unexecuted);
			c.addProperty("loadedDiaptchCount", loaded);
			c.addProperty("signedDisaptchCount", signed);
			return c;
		});
		// 1226 绑定银行卡（自然人）；1225 按 bindUserID 查已绑定的卡
		h.put(1226, (body, req) -> {
			JsonObject user = req.requireUser(), card = new JsonObject();
			String cardNo = Store.str(body, "cardNo");
			if (Store.str(body, "bankName") == null || cardNo == null || !cardNo.matches("\\d{12,19}")) {
				throw new StubException("请填写开户银行和12到19位的银行卡号");
			}
			card.addProperty("bankCardID", req.getStore().nextId("B"));
			card.addProperty("bindUserID", Store.str(user, "userID"));
			card.addProperty("cardholder", Store.str(user, "userName"));
			card.addProperty("bankName", Store.str(body, "bankName"));
			card.addProperty("cardNo", cardNo);
			req.getStore().list("bankCard").add(card);
			return card;
		});
		h.put(1225, (body, req) -> {
			req.requireUser();
			JsonArray arr = new JsonArray();
			for (JsonObject card : req.getStore().list("bankCard")) {
				if (card.get("bindUserID").getAsString().equals(Store.str(body, "bindUserID"))) {
					arr.add(card);
				}
			}
			JsonObject c = new JsonObject();
			c.add("arrBankCardBindInfo", arr);
			return c;
		});
	}

	private static boolean isMine(JsonObject o, String mine) {
		return mine.equals(company(obj(o, "trustorInfo"))) || mine.equals(company(obj(o, "carrierInfo")));
	}

	// 用户（或 UserInfo）所属公司的 id
	private static String company(JsonObject user) {
		return Store.str(obj(user, "companyInfo"), "companyID");
	}

	// 对象字段，缺省或非对象为 null
	private static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}
}
