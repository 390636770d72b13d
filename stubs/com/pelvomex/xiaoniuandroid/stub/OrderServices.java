// 公司后台服务器的替身：报价、订单、运费与结算、评价与投诉
// 报价存在 quotation（货源在货源区的 goods 里），订单存在 order，评价和投诉存在 rating（ratingType 1 评价 2 投诉）
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderServices implements ServiceGroup {
	static final String WAIT = "1121010", FINISHED = "1121030", CANCELLED = "1121050";	// 订单：待执行、已执行、已取消
	static final String DEAL = "2131010";	// 货源已成交
	// 回单类型（与应用字典 pod_type 相同）
	static final String[][] POD_TYPES = { { "1191000", "签收单" }, { "1191010", "运单" }, { "1191020", "磅单" } };

	@Override
	public void register(Map<Integer, Handler> h) {
		h.put(205, this::quote);
		// 211 某货源的全部报价与货源状态
		h.put(211, (body, req) -> {
			req.requireUser();
			JsonObject g = goods(req.getStore(), Store.str(body, "goodsID")), r = new JsonObject();
			JsonArray arr = new JsonArray();
			for (JsonObject q : req.getStore().list("quotation")) {
				if (Store.str(g, "goodsID").equals(Store.str(q, "goodsID"))) {
					arr.add(q.deepCopy());
				}
			}
			r.add("arrQuotationInfo", arr);
			r.addProperty("goodsStatus", Store.str(g, "goodsStatus"));
			return r;
		});
		// 206 招标货源接受报价：报价成为已接受，货源成交
		h.put(206, (body, req) -> {
			JsonObject q = quotation(req, body), g = goods(req.getStore(), Store.str(q, "goodsID"));
			accept(req, g, q);
			return null;
		});
		h.put(208, (body, req) -> {
			req.requireUser();
			JsonObject r = new JsonObject();
			r.add("quotationInfo", quotation(req, body).deepCopy());
			return r;
		});
		h.put(501, this::create);
		h.put(503, this::list);
		h.put(504, (body, req) -> detail(req.getStore(), order(req, body)));
		// 506 改订单状态：取消只能在调度之前
		h.put(506, (body, req) -> {
			JsonObject o = order(req, body);
			String status = Store.str(body, "orderStatus");
			if (CANCELLED.equals(status) && (!WAIT.equals(status(o)) || dispatchCount(req.getStore(), o) > 0)) {
				throw new StubException("订单已开始执行，不能取消");
			}
			setStatus(o, status);
			return null;
		});
		// 1219 催促承运人调度（businessCode 2000）：只有委托方能催，记下发给承运人的短信
		h.put(1219, (body, req) -> {
			JsonObject user = req.requireUser(), o = req.getStore().find("order", "orderID", Store.str(body, "recordID"));
			if (o == null || !company(user).equals(company(o.getAsJsonObject("trustorInfo")))) {
				throw new StubException("只有委托方能催促承运人");
			}
			JsonObject u = new JsonObject();
			u.add("businessCode", body.get("businessCode"));
			u.addProperty("recordID", Store.str(o, "orderID"));
			u.addProperty("fromUserID", Store.str(user, "userID"));
			u.addProperty("mobile", Store.str(o.getAsJsonObject("carrierInfo"), "mobile"));
			u.addProperty("sendTime", GoodsServices.now());
			req.getStore().list("urge").add(u);
			return null;
		});
		// 505 修改合同运费
		h.put(505, (body, req) -> {
			order(req, body).add("contractFreightInfo", freight(body.get("freightInfo"), null));
			return null;
		});
		// 1222 承运方申请结算（订单已执行）；1223 委托方拒绝结算
		h.put(1222, (body, req) -> {
			JsonObject o = order(req, body);
			if (!company(req.getUser()).equals(company(o.getAsJsonObject("carrierInfo"))) || !FINISHED.equals(status(o))) {
				throw new StubException("订单执行完毕后由承运方申请结算");
			}
			o.add("settlementFreightInfo", freight(body.get("freightInfo"), o.get("settlementFreightInfo")));
			o.addProperty("settleStatus", "1");
			return null;
		});
		h.put(1223, (body, req) -> {
			JsonObject o = order(req, body);
			if (!company(req.getUser()).equals(company(o.getAsJsonObject("trustorInfo"))) || !"1".equals(Store.str(o, "settleStatus"))) {
				throw new StubException("该订单没有待处理的结算申请");
			}
			o.addProperty("settleStatus", "2");
			o.addProperty("rejectReason", Store.str(body, "rejectReason"));
			return null;
		});
		h.put(906, this::ratings);
		// 912 撤销自己的评价
		h.put(912, (body, req) -> {
			JsonObject user = req.requireUser(), r = req.getStore().find("rating", "ratingID", Store.str(body, "ratingID"));
			if (r == null || !Store.str(user, "userID").equals(Store.str(r.getAsJsonObject("ratingUserAbstractInfo"), "userID"))) {
				throw new StubException("只能撤销自己的评价");
			}
			req.getStore().list("rating").remove(r);
			return null;
		});
		h.put(913, (body, req) -> rate(body, req, 1));
		h.put(914, (body, req) -> rate(body, req, 2));
		// 1218 对某对象的投诉
		h.put(1218, (body, req) -> {
			body.addProperty("ratingType", 2);
			JsonArray arr = new JsonArray();
			for (JsonElement e : ratings(body, req).getAsJsonArray("arrRatingInfo")) {
				JsonObject c = new JsonObject();
				c.add("complainTime", e.getAsJsonObject().get("ratingTime"));
				c.add("comment", e.getAsJsonObject().get("comment"));
				arr.add(c);
			}
			JsonObject r = new JsonObject();
			r.add("arrComplainInfo", arr);
			return r;
		});
	}

	// 205 报价（带 quotationID 为修改自己的报价）：价格须为正数，整单价与单价按报价运量互算
	private JsonElement quote(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		JsonObject g = goods(s, Store.str(body, "goodsID"));
		if (!GoodsServices.OPEN.equals(Store.str(g, "goodsStatus"))) {
			throw new StubException("该货源已不在报价中");
		}
		if (company(user).equals(company(g.getAsJsonObject("trustorInfo")))) {
			throw new StubException("不能给自己的货源报价");
		}
		boolean whole = "1181000".equals(Store.str(body, "priceType"));
		BigDecimal price = number(Store.str(body, whole ? "totalPrice" : "price"));
		JsonObject amountInfo = body.get("amountInfo") instanceof JsonObject ? body.getAsJsonObject("amountInfo") : null;
		BigDecimal amount = amountInfo == null ? null
				: number(Store.str(amountInfo, "1161000".equals(Store.str(g, "valuationMode")) ? "volume" : "weight"));
		if (price == null || price.signum() <= 0) {
			throw new StubException("请填写正确的价格");
		}
		if (amount == null || amount.signum() <= 0) {
			throw new StubException("请填写正确的拟承运量");
		}
		JsonObject q;
		if (Store.str(body, "quotationID") != null) {
			q = quotation(req, body);
			if (!Store.str(user, "userID").equals(Store.str(q.getAsJsonObject("userInfo"), "userID")) || qStatus(q) != 1) {
				throw new StubException("只能修改自己未被接受的报价");
			}
		} else {
			q = new JsonObject();
			q.addProperty("quotationID", s.nextId("Q"));
			q.addProperty("goodsID", Store.str(g, "goodsID"));
			q.add("userInfo", Store.userInfo(user));
			q.addProperty("status", 1);
			q.addProperty("createTime", GoodsServices.now());
			s.list("quotation").add(q);
		}
		q.add("amountInfo", amountInfo);
		q.addProperty("priceType", whole ? "1181000" : "1181010");
		q.addProperty("totalPrice", whole ? price : price.multiply(amount).setScale(2, RoundingMode.HALF_UP));
		q.addProperty("price", whole ? price.divide(amount, 2, RoundingMode.HALF_UP) : price);
		q.addProperty("insureType", "1".equals(Store.str(body, "insureType")) ? 1 : 0);
		q.addProperty("desc", Store.str(body, "desc"));
		JsonObject r = new JsonObject();
		r.addProperty("quotationID", Store.str(q, "quotationID"));
		return r;
	}

	// 501 由报价建订单：只有货主能下单，报价随之成为已接受
	private JsonElement create(JsonObject body, Request req) throws StubException {
		Store s = req.getStore();
		JsonObject q = quotation(req, body), g = goods(s, Store.str(q, "goodsID"));
		if (Store.str(q, "orderID") != null) {
			throw new StubException("该报价已生成订单");
		}
		accept(req, g, q);
		JsonObject o = new JsonObject();
		for (String key : new String[] { "consignorInfo", "consigneeInfo", "arrCargoInfo", "transportMode", "invoiceRequest",
				"desc", "valuationMode", "deliveryDate", "arrivalDate", "orderOrigin" }) {
			o.add(key, body.get(key));
		}
		String id = s.nextId("O");
		o.addProperty("orderID", id);
		o.addProperty("orderCode", "DD" + GoodsServices.now().substring(0, 10).replace("-", "") + id.substring(1));
		o.addProperty("quotationID", Store.str(q, "quotationID"));
		o.add("trustorInfo", Store.userInfo(req.getUser()));
		o.add("carrierInfo", Store.userInfo(s.userById(Store.str(q.getAsJsonObject("userInfo"), "userID"))));
		JsonArray pods = new JsonArray();
		for (JsonElement e : body.get("arrPodType") instanceof JsonArray ? body.getAsJsonArray("arrPodType") : new JsonArray()) {
			for (String[] p : POD_TYPES) {
				if (p[0].equals(e.getAsString())) {
					JsonObject pod = new JsonObject();
					pod.addProperty("name", p[1]);
					pods.add(pod);
				}
			}
		}
		o.add("arrPodType", pods);
		JsonObject mode = new JsonObject();
		mode.addProperty("deliveryMode", "1011000");	// 门到门
		o.add("deliveryModeInfo", mode);
		o.add("excuResultInfo", new JsonObject());
		o.addProperty("salesTime", GoodsServices.now());
		o.add("contractFreightInfo", freight(body.get("freightInfo"), null));
		// 结算运费未申请前与合同运费相同
		o.add("settlementFreightInfo", o.get("contractFreightInfo").deepCopy());
		setStatus(o, WAIT);
		q.addProperty("orderID", id);
		s.list("order").add(o);
		JsonObject r = new JsonObject();
		r.addProperty("orderID", id);
		return r;
	}

	// 503 本公司（委托方或承运方）的订单，可按 orderStatus 筛选，按更新时间从新到旧分页
	private JsonElement list(JsonObject body, Request req) throws StubException {
		String mine = company(req.requireUser()), status = Store.str(body, "orderStatus");
		String after = Store.str(body, "afterTime"), before = Store.str(body, "beforeTime");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject o : req.getStore().list("order")) {
			String u = Store.str(o, "updateTime");
			if ((mine.equals(company(o.getAsJsonObject("trustorInfo"))) || mine.equals(company(o.getAsJsonObject("carrierInfo"))))
					&& (status == null || status.equals(status(o))) && (after == null || u.compareTo(after) >= 0)
					&& (before == null || u.compareTo(before) < 0)) {
				found.add(0, o);
			}
		}
		found.sort((a, b) -> Store.str(b, "updateTime").compareTo(Store.str(a, "updateTime")));
		JsonArray arr = new JsonArray();
		for (JsonObject o : page(found, body)) {
			JsonObject a = new JsonObject();
			for (String key : new String[] { "orderID", "orderCode", "orderStatus", "trustorInfo", "carrierInfo", "consignorInfo",
					"consigneeInfo", "arrCargoInfo" }) {
				a.add(key, o.get(key));
			}
			a.add("money", o.getAsJsonObject("contractFreightInfo").get("total"));
			arr.add(a);
		}
		JsonObject r = new JsonObject();
		r.add("arrOrderAbstractInfo", arr);
		return r;
	}

	// 订单详情：加上运单数与是否还有未调度的货物
	private static JsonObject detail(Store s, JsonObject o) {
		JsonObject d = o.deepCopy();
		int n = dispatchCount(s, o);
		d.addProperty("dispatchCount", n);
		d.addProperty("isExistRemain", (WAIT.equals(status(o)) || "1121020".equals(status(o))) && DispatchServices.remains(s, o));
		return d;
	}

	// 906 评价与投诉：按业务记录、对象、类型筛选，新的在前，分页（pageSize -1 为全部）
	private JsonObject ratings(JsonObject body, Request req) throws StubException {
		req.requireUser();
		String record = Store.str(body, "recordID"), target = Store.str(body, "ratingTargetID");
		int type = body.has("ratingType") ? body.get("ratingType").getAsInt() : 0;
		int busi = body.has("busiType") ? body.get("busiType").getAsInt() : 0;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject r : req.getStore().list("rating")) {
			if ((record == null || record.equals(Store.str(r, "recordID"))) && (target == null || target.equals(Store.str(r, "ratingTargetID")))
					&& (type <= 0 || type == r.get("ratingType").getAsInt()) && (busi <= 0 || busi == r.get("busiType").getAsInt())) {
				found.add(0, r);
			}
		}
		JsonArray arr = new JsonArray();
		for (JsonObject r : page(found, body)) {
			arr.add(r.deepCopy());
		}
		JsonObject c = new JsonObject();
		c.add("arrRatingInfo", arr);
		return c;
	}

	// 913 评价（星级 1 到 5）、914 投诉（须写内容）：只有订单双方能评
	private JsonElement rate(JsonObject body, Request req, int ratingType) throws StubException {
		JsonObject user = req.requireUser();
		String recordID = Store.str(body, "recordID"), comment = Store.str(body, "comment");
		JsonObject o = req.getStore().find("order", "orderID", recordID);
		if (o != null && !company(user).equals(company(o.getAsJsonObject("trustorInfo")))
				&& !company(user).equals(company(o.getAsJsonObject("carrierInfo")))) {
			throw new StubException("只有订单双方能评价");
		}
		BigDecimal score = number(Store.str(body, "score"));
		if (ratingType == 1 && (score == null || score.intValue() < 1 || score.intValue() > 5)) {
			throw new StubException("请选择1到5星");
		}
		if (ratingType == 2 && (comment == null || comment.isEmpty())) {
			throw new StubException("请填写投诉内容");
		}
		JsonObject r = new JsonObject(), u = new JsonObject(), c = new JsonObject();
		r.addProperty("ratingID", req.getStore().nextId("R"));
		r.addProperty("ratingType", ratingType);
		r.addProperty("busiType", body.has("busiType") ? body.get("busiType").getAsInt() : 1);
		r.addProperty("recordID", recordID);
		r.addProperty("ratingTargetID", Store.str(body, "ratingTargetID"));
		r.addProperty("score", ratingType == 1 ? String.valueOf(score.intValue()) : null);
		r.addProperty("comment", comment);
		r.addProperty("ratingTime", GoodsServices.now());
		for (String key : new String[] { "userID", "userName", "mobile", "portraitPhotoUrl" }) {
			u.add(key, user.get(key));
		}
		c.add("companyID", user.getAsJsonObject("companyInfo").get("companyID"));
		c.add("companyName", user.getAsJsonObject("companyInfo").get("companyName"));
		u.add("companyAbstractInfo", c);
		r.add("ratingUserAbstractInfo", u);
		req.getStore().list("rating").add(r);
		return null;
	}

	// 接受报价：只有货主在报价中时能接受，报价成为已接受，货源成交
	private static void accept(Request req, JsonObject g, JsonObject q) throws StubException {
		if (!company(req.requireUser()).equals(company(g.getAsJsonObject("trustorInfo")))) {
			throw new StubException("只有货主能接受报价");
		}
		if (qStatus(q) == 1 && !GoodsServices.OPEN.equals(Store.str(g, "goodsStatus"))) {
			throw new StubException("该货源已不在报价中");
		}
		q.addProperty("status", 2);
		g.addProperty("goodsStatus", DEAL);
		g.addProperty("updateTime", GoodsServices.now());
	}

	// 运费：合计取 total，没有明细时以合计为一项“运费”
	private static JsonObject freight(JsonElement given, JsonElement old) throws StubException {
		JsonElement f = given instanceof JsonObject ? given : old;
		if (!(f instanceof JsonObject) || number(Store.str((JsonObject) f, "total")) == null) {
			throw new StubException("请填写运费");
		}
		JsonObject r = f.deepCopy().getAsJsonObject();
		if (!(r.get("arrFeesInfo") instanceof JsonArray)) {
			JsonObject fee = new JsonObject();
			fee.addProperty("feesDesc", "运费");
			fee.add("subtotal", r.get("total"));
			JsonArray fees = new JsonArray();
			fees.add(fee);
			r.add("arrFeesInfo", fees);
		}
		return r;
	}

	private static void setStatus(JsonObject o, String status) {
		JsonObject info = new JsonObject();
		info.addProperty("orderStatus", status);
		o.add("orderStatusInfo", info);
		o.addProperty("orderStatus", status);
		o.addProperty("updateTime", GoodsServices.now());
	}

	private static String status(JsonObject o) {
		return Store.str(o, "orderStatus");
	}

	// 报价状态：1 已报价 2 已接受
	private static int qStatus(JsonObject q) {
		return q.get("status").getAsInt();
	}

	// 订单的运单数（运单区的 dispatch 记录带 orderID）
	static int dispatchCount(Store s, JsonObject o) {
		int n = 0;
		for (JsonObject d : s.list("dispatch")) {
			n += Store.str(o, "orderID").equals(Store.str(d, "orderID")) ? 1 : 0;
		}
		return n;
	}

	private static List<JsonObject> page(List<JsonObject> l, JsonObject body) {
		int size = body.has("pageSize") && !body.get("pageSize").isJsonNull() ? body.get("pageSize").getAsInt() : 5;
		int index = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt() : 0;
		return size < 0 ? l : l.subList(Math.min(index * size, l.size()), Math.min((index + 1) * size, l.size()));
	}

	private static JsonObject goods(Store s, String goodsID) throws StubException {
		JsonObject g = s.find("goods", "goodsID", goodsID);
		if (g == null) {
			throw new StubException("货源不存在");
		}
		return g;
	}

	private static JsonObject quotation(Request req, JsonObject body) throws StubException {
		JsonObject q = req.getStore().find("quotation", "quotationID", Store.str(body, "quotationID"));
		if (q == null) {
			throw new StubException("报价不存在");
		}
		return q;
	}

	// 订单双方才能看和改
	private static JsonObject order(Request req, JsonObject body) throws StubException {
		String mine = company(req.requireUser());
		JsonObject o = req.getStore().find("order", "orderID", Store.str(body, "orderID"));
		if (o == null || !mine.equals(company(o.getAsJsonObject("trustorInfo"))) && !mine.equals(company(o.getAsJsonObject("carrierInfo")))) {
			throw new StubException("订单不存在");
		}
		return o;
	}

	private static String company(JsonObject user) {
		return Store.str(user.getAsJsonObject("companyInfo"), "companyID");
	}

	// 数字，不是数字为 null
	private static BigDecimal number(String s) {
		try {
			return s == null ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
