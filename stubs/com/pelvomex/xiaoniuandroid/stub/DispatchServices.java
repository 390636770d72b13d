// 公司后台服务器的替身：调度（派车）、运单、提货签收、运单轨迹
// 派车批次存在 dispatchBatch，运单存在 dispatch（带 orderID，订单在订单区的 order 里）；运单的货物运量：6 调度、7 提货、8 签收
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DispatchServices implements ServiceGroup {
	static final String UNEXECUTED = "1141000", LOADED = "1141010", SIGNED = "1141030", CANCELED = "1141040", REFUSED = "1141060";
	static final String[][] EXEC_RESULTS = { { "1123020", "破损" }, { "1123030", "短少" }, { "1123040", "拒收" }, { "1123010", "延误" } };
	static final String[][] PAYMENT_MODES = { { "1021000", "现付" }, { "1021020", "回单付" }, { "1021030", "月结" }, { "1021040", "到付" } };

	@Override
	public void register(Map<Integer, Handler> h) {
		h.put(602, this::dispatchable);
		h.put(603, this::create);
		h.put(612, this::list);
		h.put(606, (body, req) -> detail(dispatch(req, body)));
		h.put(613, (body, req) -> detail(dispatch(req, body)));
		h.put(607, this::pickup);
		h.put(609, this::sign);
		// 611 取消运单：承运方在提货前
		h.put(611, (body, req) -> {
			JsonObject d = dispatch(req, body);
			if (!UNEXECUTED.equals(status(d)) || !company(req.getUser()).equals(company(d.getAsJsonObject("carrierInfo")))) {
				throw new StubException("运单已开始执行，不能取消");
			}
			setStatus(d, CANCELED, GoodsServices.now(), null, "运单已取消");
			return null;
		});
		// 1227 车辆最近一次过磅的毛重
		h.put(1227, (body, req) -> {
			req.requireUser();
			JsonObject v = req.getStore().find("vehicle", "vehicleCode", Store.str(body, "vehicleCode"));
			if (v == null || !v.has("grossWeight")) {
				throw new StubException("没有该车的称重数据");
			}
			JsonObject w = new JsonObject(), c = new JsonObject();
			w.add("grossWeight", v.get("grossWeight"));
			c.add("weightInfo", w);
			return c;
		});
		// 614 运单轨迹：派车、提货、签收等各节点
		h.put(614, (body, req) -> {
			JsonObject c = new JsonObject();
			c.add("arrTracePoint", dispatch(req, body).get("arrTracePoint"));
			return c;
		});
	}

	// 602 可调度的货物：本公司承运、未完成的订单（可按 orderCode），每票货物的剩余量为可调度量（5）
	private JsonElement dispatchable(JsonObject body, Request req) throws StubException {
		String mine = company(req.requireUser()), code = Store.str(body, "orderCode");
		JsonArray arr = new JsonArray();
		for (JsonObject o : req.getStore().list("order")) {
			if (!mine.equals(company(o.getAsJsonObject("carrierInfo"))) || code != null && !code.equals(Store.str(o, "orderCode"))
					|| !"1121010".equals(Store.str(o, "orderStatus")) && !"1121020".equals(Store.str(o, "orderStatus"))) {
				continue;
			}
			JsonArray cargos = new JsonArray();
			BigDecimal total = BigDecimal.ZERO, done = BigDecimal.ZERO;
			JsonArray orderCargos = o.getAsJsonArray("arrCargoInfo");
			for (int i = 0; i < orderCargos.size(); i++) {
				JsonObject cargo = orderCargos.get(i).getAsJsonObject(), a = orderAmount(cargo);
				String mode = mode(cargo, o), key = key(mode);
				BigDecimal[] used = dispatched(req.getStore(), o, cargoID(o, cargo, i), mode);
				BigDecimal left = num(a, key).subtract(used[0]);
				total = total.add(num(a, key));
				done = done.add(used[0]);
				if (left.signum() > 0) {
					JsonObject c = cargo.deepCopy(), rest = units(a.deepCopy());
					rest.addProperty("amountBizType", 5);
					rest.addProperty(key, left);
					rest.addProperty("quantity", num(a, "quantity").subtract(used[1]).max(BigDecimal.ZERO));
					c.addProperty("cargoID", cargoID(o, cargo, i));
					c.addProperty("valuationMode", mode);
					c.add("arrAmountInfo", new JsonArray());
					c.getAsJsonArray("arrAmountInfo").add(rest);
					cargos.add(c);
				}
			}
			if (cargos.size() > 0) {
				JsonObject d = new JsonObject();
				for (String k : new String[] { "orderID", "orderCode", "valuationMode", "consignorInfo", "consigneeInfo" }) {
					d.add(k, o.get(k));
				}
				d.add("arrCargoInfo", cargos);
				d.addProperty("executePercent", total.signum() == 0 ? 0 : done.multiply(BigDecimal.valueOf(100)).divide(total, 0, BigDecimal.ROUND_DOWN).doubleValue());
				arr.add(d);
			}
		}
		JsonObject c = new JsonObject();
		c.add("arrDispatchCargoInfo", arr);
		return c;
	}

	// 603 派车：一个批次（车船、主驾、运费、备注），每个调度计划一张运单，调度量取计划里货物的可调度量（5）
	private JsonElement create(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		JsonObject vehicle = s.find("vehicle", "vehicleID", Store.str(body, "vehicleID"));
		JsonObject driver = s.find("driver", "driverID", Store.str(body, "chiefDriverID"));
		if (vehicle == null || driver == null) {
			throw new StubException("请选择车船和司机");
		}
		JsonArray plans = body.get("arrDispatchPlanInfo") instanceof JsonArray ? body.getAsJsonArray("arrDispatchPlanInfo") : new JsonArray();
		if (plans.size() == 0) {
			throw new StubException("请选择要调度的货物");
		}
		String now = GoodsServices.now(), batchID = s.nextId("B");
		List<JsonObject> made = new ArrayList<>();
		for (JsonElement e : plans) {
			JsonObject plan = e.getAsJsonObject(), o = s.find("order", "orderID", Store.str(plan, "orderID"));
			if (o == null || !company(user).equals(company(o.getAsJsonObject("carrierInfo")))) {
				throw new StubException("只能调度本公司承运的订单");
			}
			if (Store.str(plan, "deliveryDate") == null || Store.str(plan, "destinationDate") == null) {
				throw new StubException("请填写装货和卸货时间");
			}
			JsonArray cargos = new JsonArray(), orderCargos = o.getAsJsonArray("arrCargoInfo"), planCargos = plan.getAsJsonArray("arrCargoInfo");
			for (int i = 0; i < planCargos.size(); i++) {
				JsonObject pc = planCargos.get(i).getAsJsonObject();
				int idx = index(o, pc, i);
				JsonObject oc = orderCargos.get(idx).getAsJsonObject(), want = amount(pc, 5), have = orderAmount(oc);
				String mode = mode(oc, o), key = key(mode), id = cargoID(o, oc, idx);
				BigDecimal[] used = dispatched(s, o, id, mode);
				if (want == null || num(want, key).signum() <= 0 || num(want, key).compareTo(num(have, key).subtract(used[0])) > 0) {
					throw new StubException("超出可调度数量：" + Store.str(oc, "cargoName"));
				}
				JsonObject c = oc.deepCopy(), a = units(have.deepCopy());
				a.addProperty("amountBizType", 6);
				a.add(key, want.get(key));
				a.add("quantity", want.get("quantity"));
				c.addProperty("cargoID", id);
				c.addProperty("valuationMode", mode);
				c.add("arrAmountInfo", new JsonArray());
				c.getAsJsonArray("arrAmountInfo").add(a);
				cargos.add(c);
			}
			JsonObject d = new JsonObject();
			String id = s.nextId("S");
			d.addProperty("dispatchID", id);
			d.addProperty("dispatchCode", "YD" + now.substring(0, 10).replace("-", "") + id.substring(1));
			d.addProperty("dispatchBatchID", batchID);
			for (String k : new String[] { "orderID", "orderCode", "trustorInfo", "carrierInfo", "valuationMode" }) {
				d.add(k, o.get(k));
			}
			d.add("consignorInfo", plan.has("consignorInfo") ? plan.get("consignorInfo") : o.get("consignorInfo"));
			d.add("consigneeInfo", plan.has("consigneeInfo") ? plan.get("consigneeInfo") : o.get("consigneeInfo"));
			String deliveryMode = o.get("deliveryModeInfo") instanceof JsonObject ? Store.str(o.getAsJsonObject("deliveryModeInfo"), "deliveryMode") : null;
			d.addProperty("deliveryMode", deliveryMode == null ? "1011000" : deliveryMode);
			d.add("arrCargoInfo", cargos);
			d.add("chiefDriverAbstractInfo", driverAbstract(driver));
			d.add("vehicleAbstractInfo", vehicleAbstract(vehicle));
			d.add("planDeliveryDate", plan.get("deliveryDate"));
			d.add("planDestinationDate", plan.get("destinationDate"));
			d.add("dispatcher", userSimple(user));
			d.add("arrExecResult", new JsonArray());
			d.add("arrOtherPhotoInfo", new JsonArray());
			d.add("arrTracePoint", new JsonArray());
			d.addProperty("createTime", now);
			setStatus(d, UNEXECUTED, now, address(d, "consignorInfo"), "已派车：" + Store.str(vehicle, "vehicleCode"));
			made.add(d);
		}
		JsonObject b = new JsonObject();
		b.addProperty("dispatchBatchID", batchID);
		b.addProperty("dispatchBatchCode", "PC" + now.substring(0, 10).replace("-", "") + batchID.substring(1));
		b.add("chiefDriver", driverAbstract(driver));
		b.add("vehicleAbstractInfo", vehicleAbstract(vehicle));
		b.add("dispatcher", userSimple(user));
		b.addProperty("desc", Store.str(body, "desp"));
		JsonArray pays = new JsonArray();
		for (JsonElement e : body.get("arrPaymentModeInfo") instanceof JsonArray ? body.getAsJsonArray("arrPaymentModeInfo") : new JsonArray()) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			for (String[] m : PAYMENT_MODES) {
				if (m[0].equals(Store.str(p, "paymentMode"))) {
					p.addProperty("paymentModeDesc", m[1]);
				}
			}
			pays.add(p);
			if ("1021040".equals(Store.str(p, "paymentMode"))) {
				for (JsonObject d : made) {
					d.add("paymentModeInfo", p);
				}
			}
		}
		b.add("arrPaymentModeInfo", pays);
		b.addProperty("createTime", now);
		b.addProperty("updateTime", now);
		s.list("dispatchBatch").add(b);
		for (JsonObject d : made) {
			s.list("dispatch").add(d);
			// 订单有了运单即为执行中
			JsonObject o = s.find("order", "orderID", Store.str(d, "orderID"));
			if ("1121010".equals(Store.str(o, "orderStatus"))) {
				JsonObject info = new JsonObject();
				info.addProperty("orderStatus", "1121020");
				o.add("orderStatusInfo", info);
				o.addProperty("orderStatus", "1121020");
				o.addProperty("updateTime", now);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("dispatchBatchID", batchID);
		return r;
	}

	// 612 与我有关的派车批次（可按 dispatchStatus、orderID、dispatchBatchID 筛选），新的在前，分页（pageSize -1 为全部）
	private JsonElement list(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		String status = Store.str(body, "dispatchStatus"), order = Store.str(body, "orderID"), batch = Store.str(body, "dispatchBatchID");
		String after = Store.str(body, "afterTime"), before = Store.str(body, "beforeTime");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject b : req.getStore().list("dispatchBatch")) {
			JsonArray arr = new JsonArray();
			String updated = Store.str(b, "updateTime");
			for (JsonObject d : req.getStore().list("dispatch")) {
				if (Store.str(b, "dispatchBatchID").equals(Store.str(d, "dispatchBatchID")) && party(user, d)
						&& (status == null || status.equals(status(d))) && (order == null || order.equals(Store.str(d, "orderID")))) {
					arr.add(abstractOf(d, b));
					updated = Store.str(d, "updateTime").compareTo(updated) > 0 ? Store.str(d, "updateTime") : updated;
				}
			}
			if (arr.size() > 0 && (batch == null || batch.equals(Store.str(b, "dispatchBatchID"))) && (after == null || updated.compareTo(after) >= 0)
					&& (before == null || Store.str(b, "createTime").compareTo(before) < 0)) {
				JsonObject a = b.deepCopy();
				a.addProperty("updateTime", updated);
				a.add("arrDispatchAbstractInfo", arr);
				found.add(a);
			}
		}
		found.sort((x, y) -> Store.str(y, "updateTime").compareTo(Store.str(x, "updateTime")));
		int size = body.has("pageSize") && !body.get("pageSize").isJsonNull() ? body.get("pageSize").getAsInt() : 5;
		int index = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt() : 0;
		JsonArray arr = new JsonArray();
		for (int i = size < 0 ? 0 : index * size; i < found.size() && (size < 0 || i < (index + 1) * size); i++) {
			arr.add(found.get(i));
		}
		JsonObject c = new JsonObject();
		c.add("arrDispatchBatchInfo", arr);
		return c;
	}

	// 607 提货：各运单货物的提货量（7）、提货时间、照片
	private JsonElement pickup(JsonObject body, Request req) throws StubException {
		JsonArray execs = body.get("arrDispatchExecInfo") instanceof JsonArray ? body.getAsJsonArray("arrDispatchExecInfo") : new JsonArray();
		String time = Store.str(body, "deliveryDate") != null ? Store.str(body, "deliveryDate") : GoodsServices.now();
		for (JsonElement e : execs) {
			JsonObject exec = e.getAsJsonObject(), d = dispatch(req, exec);
			if (!UNEXECUTED.equals(status(d))) {
				throw new StubException("该运单已提货");
			}
			putAmounts(d, exec.getAsJsonArray("arrCargoInfo"), 7);
			d.addProperty("deliveryDate", time);
			d.addProperty("handoverMode", Store.str(body, "handoverMode"));
			d.addProperty("dptSidePhotoUrl", req.fileUrl("sidePhotoFileID"));
			d.addProperty("dptBackPhotoUrl", req.fileUrl("backPhotoFileID"));
			addPhotos(req, d, 607);
			setStatus(d, LOADED, time, address(d, "consignorInfo"), desc("已提货", Store.str(body, "desc")));
		}
		return null;
	}

	// 609 签收：货物的签收量（8）、签收时间、执行结果（有拒收为拒收，否则已签收）、照片
	private JsonElement sign(JsonObject body, Request req) throws StubException {
		JsonObject user = req.getUser(), d = dispatch(req, body);
		if (!LOADED.equals(status(d)) && !REFUSED.equals(status(d))) {
			throw new StubException("该运单还未提货或已签收");
		}
		putAmounts(d, body.getAsJsonArray("arrCargoInfo"), 8);
		String time = Store.str(body, "signedTime") != null ? Store.str(body, "signedTime") : GoodsServices.now();
		JsonArray results = new JsonArray();
		boolean refused = false;
		for (JsonElement e : body.get("arrExecResult") instanceof JsonArray ? body.getAsJsonArray("arrExecResult") : new JsonArray()) {
			for (String[] r : EXEC_RESULTS) {
				if (r[0].equals(e.getAsString())) {
					results.add(r[1]);
					refused |= "1123040".equals(r[0]);
				}
			}
		}
		d.add("arrExecResult", results);
		d.addProperty("signedDate", time);
		d.addProperty("destinationDate", time);
		d.addProperty("signedUserName", Store.str(user, "userName"));
		d.addProperty("signedMobile", Store.str(user, "mobile"));
		d.addProperty("signedDesc", Store.str(body, "desc"));
		d.addProperty("handoverMode", Store.str(body, "handoverMode"));
		if (req.fileUrl("recordPhotoFileID") != null) {
			d.addProperty("recordPhotoUrl", req.fileUrl("recordPhotoFileID"));
		}
		addPhotos(req, d, 609);
		setStatus(d, refused ? REFUSED : SIGNED, time, address(d, "consigneeInfo"),
				desc(refused ? "已拒收" : "已签收", Store.str(body, "desc")));
		return null;
	}

	// 按 cargoID（没有时按位置）写入运单货物的某类运量，须为数字
	private static void putAmounts(JsonObject d, JsonArray given, int bizType) throws StubException {
		JsonArray cargos = d.getAsJsonArray("arrCargoInfo");
		for (int i = 0; given != null && i < given.size(); i++) {
			JsonObject gc = given.get(i).getAsJsonObject(), a = amount(gc, bizType);
			JsonObject c = cargos.get(Math.min(i, cargos.size() - 1)).getAsJsonObject();
			for (JsonElement e : cargos) {
				if (Store.str(gc, "cargoID") != null && Store.str(gc, "cargoID").equals(Store.str(e.getAsJsonObject(), "cargoID"))) {
					c = e.getAsJsonObject();
				}
			}
			String key = key(Store.str(c, "valuationMode"));
			if (a == null || Store.str(a, key) == null) {
				throw new StubException("请填写" + Store.str(c, "cargoName") + "的数量");
			}
			JsonArray amounts = c.getAsJsonArray("arrAmountInfo");
			for (int j = amounts.size() - 1; j >= 0; j--) {
				if (amounts.get(j).getAsJsonObject().get("amountBizType").getAsInt() == bizType) {
					amounts.remove(j);
				}
			}
			amounts.add(a.deepCopy());
		}
	}

	// 随请求上传的其他照片（arrOtherPhotoInfo）加到运单上，bizType 为服务号
	private static void addPhotos(Request req, JsonObject d, int bizType) {
		JsonArray photos = d.getAsJsonArray("arrOtherPhotoInfo");
		for (String url : req.fileUrls("arrOtherPhotoInfo")) {
			JsonObject p = new JsonObject();
			p.addProperty("id", req.getStore().nextId("P"));
			p.addProperty("fileSeqNo", photos.size());
			p.addProperty("otherPhotoUrl", url);
			p.addProperty("bizType", bizType);
			photos.add(p);
		}
	}

	// 改状态并记一个轨迹点
	private static void setStatus(JsonObject d, String status, String time, String address, String event) {
		d.addProperty("dispatchStatus", status);
		d.addProperty("updateTime", GoodsServices.now());
		JsonObject p = new JsonObject();
		p.addProperty("time", time);
		p.addProperty("address", address);
		p.addProperty("desc", event);
		d.getAsJsonArray("arrTracePoint").add(p);
	}

	// 发货人或收货人的地址：城市加街道
	private static String address(JsonObject d, String linkman) {
		JsonObject a = d.get(linkman) instanceof JsonObject && d.getAsJsonObject(linkman).get("addressInfo") instanceof JsonObject
				? d.getAsJsonObject(linkman).getAsJsonObject("addressInfo") : new JsonObject();
		String city = Store.str(a, "cityName"), street = Store.str(a, "address");
		return (city == null ? "" : city) + (street == null ? "" : street);
	}

	private static String desc(String event, String remark) {
		return remark == null || remark.isEmpty() ? event : event + "：" + remark;
	}

	// 运单详情（DispatchInfo2）
	private static JsonObject detail(JsonObject d) {
		JsonObject r = d.deepCopy();
		r.remove("arrTracePoint");
		return r;
	}

	// 运单摘要（DispatchAbstractInfo2）
	private static JsonObject abstractOf(JsonObject d, JsonObject b) {
		JsonObject a = new JsonObject();
		for (String k : new String[] { "dispatchID", "dispatchCode", "createTime", "dispatchStatus", "deliveryDate", "destinationDate",
				"dispatchBatchID", "orderID", "orderCode", "chiefDriverAbstractInfo", "consignorInfo", "consigneeInfo",
				"vehicleAbstractInfo", "paymentModeInfo", "arrCargoInfo", "valuationMode", "dispatcher" }) {
			if (d.has(k)) {
				a.add(k, d.get(k));
			}
		}
		a.add("trustorInfo", userSimple(d.getAsJsonObject("trustorInfo")));
		a.add("carrierInfo", userSimple(d.getAsJsonObject("carrierInfo")));
		a.add("dispatchBatchCode", b.get("dispatchBatchCode"));
		return a;
	}

	// 运单的有关方：委托方、承运方公司，主驾司机，发货人、收货人
	private static boolean party(JsonObject user, JsonObject d) {
		String me = Store.str(user, "userID"), c = company(user);
		return c.equals(company(d.getAsJsonObject("trustorInfo"))) || c.equals(company(d.getAsJsonObject("carrierInfo")))
				|| me.equals(Store.str(d.getAsJsonObject("chiefDriverAbstractInfo"), "userID"))
				|| me.equals(Store.str(d.getAsJsonObject("consignorInfo"), "userID"))
				|| me.equals(Store.str(d.getAsJsonObject("consigneeInfo"), "userID"));
	}

	private static JsonObject dispatch(Request req, JsonObject body) throws StubException {
		JsonObject user = req.requireUser(), d = req.getStore().find("dispatch", "dispatchID", Store.str(body, "dispatchID"));
		if (d == null || !party(user, d)) {
			throw new StubException("运单不存在");
		}
		return d;
	}

	// 订单是否还有未调度的货物
	static boolean remains(Store s, JsonObject o) {
		JsonArray cargos = o.getAsJsonArray("arrCargoInfo");
		for (int i = 0; i < cargos.size(); i++) {
			JsonObject cargo = cargos.get(i).getAsJsonObject();
			String mode = mode(cargo, o);
			if (num(orderAmount(cargo), key(mode)).compareTo(dispatched(s, o, cargoID(o, cargo, i), mode)[0]) > 0) {
				return true;
			}
		}
		return false;
	}

	// 某订单某货物已调度的量（未取消的运单）：{重量或体积, 件数}
	private static BigDecimal[] dispatched(Store s, JsonObject o, String cargoID, String mode) {
		BigDecimal[] used = { BigDecimal.ZERO, BigDecimal.ZERO };
		for (JsonObject d : s.list("dispatch")) {
			if (!Store.str(o, "orderID").equals(Store.str(d, "orderID")) || CANCELED.equals(status(d))) {
				continue;
			}
			for (JsonElement e : d.getAsJsonArray("arrCargoInfo")) {
				JsonObject a = amount(e.getAsJsonObject(), 6);
				if (cargoID.equals(Store.str(e.getAsJsonObject(), "cargoID")) && a != null) {
					used[0] = used[0].add(num(a, key(mode)));
					used[1] = used[1].add(num(a, "quantity"));
				}
			}
		}
		return used;
	}

	// 计划里的货物对应订单的第几票：按 cargoID，没有时按位置
	private static int index(JsonObject o, JsonObject cargo, int position) {
		JsonArray cargos = o.getAsJsonArray("arrCargoInfo");
		for (int i = 0; i < cargos.size(); i++) {
			if (cargoID(o, cargos.get(i).getAsJsonObject(), i).equals(Store.str(cargo, "cargoID"))) {
				return i;
			}
		}
		return Math.min(position, cargos.size() - 1);
	}

	private static String cargoID(JsonObject o, JsonObject cargo, int i) {
		return Store.str(cargo, "cargoID") != null ? Store.str(cargo, "cargoID") : Store.str(o, "orderID") + "-" + i;
	}

	// 订单货物的运量：订单量（2），没有时取第一项
	private static JsonObject orderAmount(JsonObject cargo) {
		JsonObject a = amount(cargo, 2);
		return a != null ? a : cargo.getAsJsonArray("arrAmountInfo").get(0).getAsJsonObject();
	}

	// 没有单位的运量按吨（1002000）、立方米（1001000）、件（1003000）
	private static JsonObject units(JsonObject a) {
		String[][] units = { { "weightUnit", "吨", "1002000" }, { "volumeUnit", "m³", "1001000" }, { "quantityUnit", "件", "1003000" } };
		for (String[] u : units) {
			if (Store.str(a, u[0] + "ID") == null) {
				a.addProperty(u[0], u[1]);
				a.addProperty(u[0] + "ID", u[2]);
			}
		}
		return a;
	}

	private static JsonObject amount(JsonObject cargo, int bizType) {
		if (!(cargo.get("arrAmountInfo") instanceof JsonArray)) {
			return null;
		}
		for (JsonElement e : cargo.getAsJsonArray("arrAmountInfo")) {
			if (e.getAsJsonObject().has("amountBizType") && e.getAsJsonObject().get("amountBizType").getAsInt() == bizType) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String mode(JsonObject cargo, JsonObject o) {
		return Store.str(cargo, "valuationMode") != null ? Store.str(cargo, "valuationMode") : Store.str(o, "valuationMode");
	}

	// 轻货按体积，其余按重量
	private static String key(String mode) {
		return "1161000".equals(mode) ? "volume" : "weight";
	}

	private static BigDecimal num(JsonObject a, String key) {
		try {
			return Store.str(a, key) == null ? BigDecimal.ZERO : new BigDecimal(Store.str(a, key));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static JsonObject driverAbstract(JsonObject d) {
		JsonObject a = new JsonObject();
		for (String k : new String[] { "driverID", "userID", "name", "mobile", "relationType", "portraitPhotoUrl" }) {
			a.add(k, d.get(k));
		}
		return a;
	}

	private static JsonObject vehicleAbstract(JsonObject v) {
		JsonObject a = new JsonObject();
		for (String k : new String[] { "vehicleID", "vehicleCode", "vehicleMode", "locationMode", "shipInfo", "frontPhotoUrl",
				"defaultDriverInfo", "tare", "grossWeight" }) {
			if (v.has(k)) {
				a.add(k, v.get(k));
			}
		}
		a.add("carInfo", v.get("carInfo2"));
		return a;
	}

	private static JsonObject userSimple(JsonObject u) {
		JsonObject a = new JsonObject();
		a.add("userID", u.get("userID"));
		a.add("userName", u.get("userName"));
		a.add("portraitPhotoUrl", u.get("portraitPhotoUrl"));
		a.add("companyName", u.getAsJsonObject("companyInfo").get("companyName"));
		return a;
	}

	private static String status(JsonObject d) {
		return Store.str(d, "dispatchStatus");
	}

	private static String company(JsonObject user) {
		return user == null || !(user.get("companyInfo") instanceof JsonObject) ? null : Store.str(user.getAsJsonObject("companyInfo"), "companyID");
	}
}
