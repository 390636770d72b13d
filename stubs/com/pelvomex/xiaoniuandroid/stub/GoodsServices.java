// 公司后台服务器的替身：货源（发布修改、大厅与列表、详情、货主操作、信息费）与物流公司选择
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsServices implements ServiceGroup {
	static final String OPEN = "2131000";	// 报价中；2131010 已成交 2131030 已作废 2131040 已流标 2131050 已结束
	static final String OWNER_PRICE = "2191000";	// 货主定价
	// 服务端算出、不从请求里取的字段
	static final List<String> KEPT = Arrays.asList("goodsID", "trustorInfo", "goodsStatus", "createTime", "updateTime",
			"bidType", "quotationCount", "arrQuotationInfo3", "minPrice", "maxPrice", "isExistTrusted", "arrCompanyInfo",
			"appointToCompanies", "curUserQuoted");

	@Override
	public void register(Map<Integer, Handler> h) {
		h.put(201, this::publish);
		h.put(203, this::list);
		// 204 详情：带报价
		h.put(204, (body, req) -> detail(req.getStore(), goods(req, body)));
		h.put(202, (body, req) -> setStatus(req, body, "2131050"));
		h.put(209, (body, req) -> setStatus(req, body, "2131030"));
		h.put(214, (body, req) -> setStatus(req, body, "2131040"));
		// 210 刷新：距上次更新须超过 30 分钟
		h.put(210, (body, req) -> {
			JsonObject g = own(req, body);
			if (System.currentTimeMillis() - time(Store.str(g, "updateTime")) <= 30 * 60000L) {
				throw new StubException("刷新太频繁，请稍后再试");
			}
			g.addProperty("updateTime", now());
			return null;
		});
		// 212 支付信息费查看联系人，同一人只付一次
		h.put(212, (body, req) -> {
			JsonObject user = req.requireUser(), g = goods(req, body);
			String uid = Store.str(user, "userID");
			for (JsonObject p : req.getStore().list("goodsInfoFee")) {
				if (uid.equals(Store.str(p, "userID")) && Store.str(g, "goodsID").equals(Store.str(p, "goodsID"))) {
					return null;
				}
			}
			JsonObject p = new JsonObject();
			p.addProperty("goodsID", Store.str(g, "goodsID"));
			p.addProperty("userID", uid);
			p.add("infoFee", g.get("infoFee"));
			p.addProperty("payTime", now());
			req.getStore().list("goodsInfoFee").add(p);
			return null;
		});
		// 1100 可指定的物流公司（公司类型 companyType，缺省 2541020），不含自己
		h.put(1100, (body, req) -> {
			String mine = companyID(req.requireUser());
			String type = Store.str(body, "companyType") == null ? "2541020" : Store.str(body, "companyType");
			JsonArray arr = new JsonArray();
			List<String> seen = new ArrayList<>();
			for (JsonObject u : req.getStore().list("user")) {
				JsonObject c = u.getAsJsonObject("companyInfo");
				String id = Store.str(c, "companyID");
				if (!id.equals(mine) && type.equals(Store.str(c, "companyType")) && !seen.contains(id)) {
					seen.add(id);
					arr.add(c.deepCopy());
				}
			}
			JsonObject r = new JsonObject();
			r.add("arrCompanyInfo", arr);
			return r;
		});
	}

	// 201 发布或修改（带 goodsID 为修改；重新发布时 goodsID 为空）
	private JsonElement publish(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		if (city(body, "consignorInfo") == null) {
			throw new StubException("请选择发货城市");
		}
		if (city(body, "consigneeInfo") == null) {
			throw new StubException("请选择收货城市");
		}
		JsonArray cargos = body.get("arrCargoInfo") instanceof JsonArray ? body.getAsJsonArray("arrCargoInfo") : null;
		if (cargos == null || cargos.size() == 0 || Store.str(cargos.get(0).getAsJsonObject(), "cargoName") == null) {
			throw new StubException("请填写货物名称");
		}
		JsonObject g;
		if (Store.str(body, "goodsID") != null) {
			g = own(req, body);
		} else {
			g = new JsonObject();
			g.addProperty("goodsID", s.nextId("G"));
			g.addProperty("goodsStatus", OPEN);
			g.addProperty("bidType", 2527010L);
			g.add("trustorInfo", Store.userInfo(user));
			g.addProperty("createTime", now());
			s.list("goods").add(g);
		}
		for (Map.Entry<String, JsonElement> e : body.entrySet()) {
			if (!KEPT.contains(e.getKey())) {
				g.add(e.getKey(), e.getValue());
			}
		}
		g.addProperty("updateTime", now());
		// 指定可见的公司
		JsonArray appoint = new JsonArray();
		String ids = Store.str(body, "appointToCompanies");
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			JsonObject u = null;
			for (JsonObject o : s.list("user")) {
				if (id.equals(companyID(o))) {
					u = o;
				}
			}
			if (u != null) {
				appoint.add(u.getAsJsonObject("companyInfo").deepCopy());
			}
		}
		g.add("arrCompanyInfo", appoint);
		// 货主定价：整单价与单价互算（数量为计价方式对应的重量或体积）
		if (OWNER_PRICE.equals(Store.str(g, "priceMode"))) {
			g.addProperty("priceModeDesc", "货主定价");
			BigDecimal amount = amount(g);
			BigDecimal total = dec(Store.str(g, "consignorTotalPrice")), price = dec(Store.str(g, "consignorPrice"));
			if ("1181000".equals(Store.str(g, "priceType")) && total != null && amount != null && amount.signum() > 0) {
				g.addProperty("consignorPrice", total.divide(amount, 2, RoundingMode.HALF_UP).toPlainString());
			} else if ("1181010".equals(Store.str(g, "priceType")) && price != null && amount != null) {
				g.addProperty("consignorTotalPrice", price.multiply(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
			}
		} else {
			g.addProperty("priceModeDesc", "物流商报价");
			g.add("consignorPrice", null);
			g.add("consignorTotalPrice", null);
		}
		JsonObject r = new JsonObject();
		r.addProperty("goodsID", Store.str(g, "goodsID"));
		return r;
	}

	// 203 货源列表：isMyGoods 为真时只列与本公司相关的，否则是大厅（未指定状态时只列报价中）；goodsCondition 1 全部 2 签约 3 我发布的 4 我报价的
	private JsonElement list(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		String mine = companyID(user);
		boolean my = body.has("isMyGoods") && !body.get("isMyGoods").isJsonNull() && body.get("isMyGoods").getAsBoolean();
		String status = Store.str(body, "goodsStatus"), cond = Store.str(body, "goodsCondition");
		String from = Store.str(body, "deliveryCityCode"), to = Store.str(body, "destinationCityCode");
		String after = Store.str(body, "afterTime"), before = Store.str(body, "beforeTime");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject g : s.list("goods")) {
			boolean published = mine.equals(companyID(g.getAsJsonObject("trustorInfo")));
			boolean appointed = false;
			for (JsonElement c : g.getAsJsonArray("arrCompanyInfo")) {
				appointed |= mine.equals(Store.str(c.getAsJsonObject(), "companyID"));
			}
			if (!published && !appointed && g.getAsJsonArray("arrCompanyInfo").size() > 0) {
				continue;
			}
			boolean quoted = quoted(s, g, mine) > 0;
			if (my && !(published || appointed || quoted) || "2".equals(cond) && !appointed
					|| "3".equals(cond) && !published || "4".equals(cond) && !quoted
					|| !my && status == null && !OPEN.equals(Store.str(g, "goodsStatus"))) {
				continue;
			}
			String u = Store.str(g, "updateTime");
			if (status != null && !status.equals(Store.str(g, "goodsStatus")) || !inCity(city(g, "consignorInfo"), from)
					|| !inCity(city(g, "consigneeInfo"), to) || after != null && u.compareTo(after) < 0
					|| before != null && u.compareTo(before) >= 0) {
				continue;
			}
			found.add(g);
		}
		found.sort((a, b) -> (Store.str(b, "updateTime") + Store.str(b, "goodsID").length() + Store.str(b, "goodsID"))
				.compareTo(Store.str(a, "updateTime") + Store.str(a, "goodsID").length() + Store.str(a, "goodsID")));
		int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 5;
		int index = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt() : 0;
		JsonArray arr = new JsonArray();
		for (int i = size < 0 ? 0 : index * size; i < found.size() && (size < 0 || i < (index + 1) * size); i++) {
			JsonObject a = detail(s, found.get(i));
			a.addProperty("curUserQuoted", quoted(s, found.get(i), mine));
			a.remove("arrQuotationInfo3");
			arr.add(a);
		}
		JsonObject r = new JsonObject();
		r.add("arrGoodsAbstractInfo", arr);
		return r;
	}

	// 货源加上报价：报价数、最低最高总价、是否已委托
	private static JsonObject detail(Store s, JsonObject g) {
		JsonObject d = g.deepCopy();
		JsonArray quotes = new JsonArray();
		BigDecimal min = null, max = null;
		boolean trusted = false;
		for (JsonObject q : quotes(s, g)) {
			quotes.add(q.deepCopy());
			BigDecimal p = dec(Store.str(q, "totalPrice"));
			if (p != null) {
				min = min == null || p.compareTo(min) < 0 ? p : min;
				max = max == null || p.compareTo(max) > 0 ? p : max;
			}
			trusted |= q.has("status") && q.get("status").getAsInt() == 2;
		}
		d.add("arrQuotationInfo3", quotes);
		d.addProperty("quotationCount", quotes.size());
		d.addProperty("minPrice", min);
		d.addProperty("maxPrice", max);
		d.addProperty("isExistTrusted", trusted);
		return d;
	}

	// 该货源的报价（报价区存在 quotation 里）
	private static List<JsonObject> quotes(Store s, JsonObject g) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject q : s.list("quotation")) {
			if (Store.str(g, "goodsID").equals(Store.str(q, "goodsID"))) {
				l.add(q);
			}
		}
		return l;
	}

	// 本公司对该货源：0 未报价 1 已报价 2 已中标
	private static int quoted(Store s, JsonObject g, String companyID) {
		int r = 0;
		for (JsonObject q : quotes(s, g)) {
			if (q.get("userInfo") instanceof JsonObject && companyID.equals(companyID(q.getAsJsonObject("userInfo")))) {
				r = Math.max(r, q.has("status") && q.get("status").getAsInt() == 2 ? 2 : 1);
			}
		}
		return r;
	}

	private static JsonObject setStatus(Request req, JsonObject body, String status) throws StubException {
		JsonObject g = own(req, body);
		g.addProperty("goodsStatus", status);
		g.addProperty("updateTime", now());
		return null;
	}

	private static JsonObject goods(Request req, JsonObject body) throws StubException {
		JsonObject g = req.getStore().find("goods", "goodsID", Store.str(body, "goodsID"));
		if (g == null) {
			throw new StubException("货源不存在");
		}
		return g;
	}

	// 本公司发布、仍在报价中的货源
	private static JsonObject own(Request req, JsonObject body) throws StubException {
		JsonObject user = req.requireUser(), g = goods(req, body);
		if (!companyID(user).equals(companyID(g.getAsJsonObject("trustorInfo")))) {
			throw new StubException("只能操作自己发布的货源");
		}
		if (!OPEN.equals(Store.str(g, "goodsStatus"))) {
			throw new StubException("该货源已不在报价中");
		}
		return g;
	}

	private static String companyID(JsonObject user) {
		return Store.str(user.getAsJsonObject("companyInfo"), "companyID");
	}

	private static String city(JsonObject o, String linkman) {
		JsonElement l = o.get(linkman);
		return l instanceof JsonObject && ((JsonObject) l).get("addressInfo") instanceof JsonObject
				? Store.str(((JsonObject) l).getAsJsonObject("addressInfo"), "cityCode") : null;
	}

	// 城市编码按行政区划：330100 含 330106，330000 含 3301xx
	private static boolean inCity(String code, String filter) {
		return filter == null || code != null && code.startsWith(filter.replaceAll("(00)+$", ""));
	}

	// 第一件货物计价用的数量：轻货取体积，其余取重量
	private static BigDecimal amount(JsonObject g) {
		JsonObject cargo = g.getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject();
		if (!(cargo.get("arrAmountInfo") instanceof JsonArray)) {
			return null;
		}
		String key = "1161000".equals(Store.str(g, "valuationMode")) ? "volume" : "weight";
		for (JsonElement e : cargo.getAsJsonArray("arrAmountInfo")) {
			JsonObject a = e.getAsJsonObject();
			if (!a.has("amountBizType") || a.get("amountBizType").getAsInt() == 1) {
				return dec(Store.str(a, key));
			}
		}
		return null;
	}

	static BigDecimal dec(String s) {
		try {
			return s == null ? null : new BigDecimal(s.replaceAll("[^0-9.]", ""));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
