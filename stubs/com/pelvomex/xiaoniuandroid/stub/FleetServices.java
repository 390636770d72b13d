// 公司后台服务器的替身：车船、司机、车队、网点
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FleetServices implements ServiceGroup {
	static final String CAR = "1071000";	// 车辆；其余为船舶

	@Override
	public void register(Map<Integer, Handler> h) {
		h.put(401, this::saveVehicle);
		h.put(403, (body, req) -> vehicles(body, req, false));
		h.put(2020, (body, req) -> vehicles(body, req, true));
		// 404 车船详情
		h.put(404, (body, req) -> {
			JsonObject c = new JsonObject();
			c.add("vehicleInfo", vehicleInfo(req, vehicle(req, str(body, "vehicleID"))));
			return c;
		});
		h.put(405, (body, req) -> collect(req, "vehicle", "vehicleID", str(body, "vehicleID")));
		// 406 设置是否接单，只能设自己公司的车船
		h.put(406, (body, req) -> {
			JsonObject v = own(req, vehicle(req, str(body, "vehicleID")));
			v.addProperty("isFree", body.get("isFree").getAsBoolean());
			v.addProperty("updateTime", now());
			return null;
		});
		// 904 按车牌或设备号（手机号）取车船位置
		h.put(904, (body, req) -> {
			req.requireUser();
			for (JsonObject v : req.getStore().list("vehicle")) {
				if (str(body, "vehicleCode") != null ? str(body, "vehicleCode").equals(str(v, "vehicleCode"))
						: str(body, "deviceCode") != null && str(body, "deviceCode").equals(str(v, "deviceCode"))) {
					JsonObject c = new JsonObject();
					c.add("vehicleCode", v.get("vehicleCode"));
					c.add("deviceCode", v.get("deviceCode"));
					c.add("locationCityInfo", v.get("locationCityInfo"));
					return c;
				}
			}
			throw new StubException("没有找到该车船的定位信息");
		});
		h.put(800, this::saveDriver);
		h.put(802, this::drivers);
		// 803 司机详情：不是自己的也没收藏的，关系为 9
		h.put(803, (body, req) -> {
			JsonObject d = driver(req, str(body, "driverID")).deepCopy();
			if (!mine(req, d, "driver", "driverID")) {
				d.addProperty("relationType", 9);
			}
			JsonObject c = new JsonObject();
			c.add("driverInfo", d);
			return c;
		});
		h.put(804, (body, req) -> collect(req, "driver", "driverID", str(body, "driverID")));
		// 801 删除本公司的司机，也从收藏和车船的默认司机里去掉
		h.put(801, (body, req) -> {
			JsonObject d = own(req, driver(req, str(body, "driverID")));
			Store s = req.getStore();
			s.list("driver").remove(d);
			s.list("driverCollect").removeIf(c -> str(d, "driverID").equals(str(c, "driverID")));
			for (JsonObject v : s.list("vehicle")) {
				if (v.get("defaultDriverInfo") instanceof JsonObject
						&& str(d, "driverID").equals(str(v.getAsJsonObject("defaultDriverInfo"), "driverID"))) {
					v.remove("defaultDriverInfo");
				}
			}
			return null;
		});
		// 1401 本公司的车队
		h.put(1401, (body, req) -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject t : req.getStore().list("team")) {
				if (company(req.requireUser()).equals(str(t, "companyID"))) {
					found.add(team(req.getStore(), t));
				}
			}
			JsonObject c = new JsonObject();
			c.add("arrVehicleTeamInfo", page(found, body));
			return c;
		});
		h.put(1402, this::saveTeam);
		h.put(1403, (body, req) -> team(req.getStore(), own(req, team(req, str(body, "teamID")))));
		// 1404 网络字典：department 公司本身（未设部门），principal 该公司的用户（dict_id 为手机号）
		h.put(1404, (body, req) -> {
			JsonArray arr = new JsonArray();
			String mine = company(req.requireUser());
			for (JsonObject u : req.getStore().list("user")) {
				JsonObject c = u.getAsJsonObject("companyInfo");
				boolean principal = "principal".equals(str(body, "dictType"));
				if (principal ? str(c, "companyID").equals(str(body, "orgId"))
						: str(c, "companyID").equals(mine) && arr.size() == 0) {
					JsonObject d = new JsonObject();
					d.addProperty("dict_id", principal ? str(u, "mobile") : mine);
					d.addProperty("dict_code", principal ? str(u, "userID") : mine);
					d.addProperty("dict_name", principal ? str(u, "userName") : str(c, "companyName"));
					arr.add(d);
				}
			}
			JsonObject c = new JsonObject();
			c.add("arrDict", arr);
			return c;
		});
		// 703 本公司的网点
		h.put(703, (body, req) -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject o : req.getStore().list("centre")) {
				if (company(req.requireUser()).equals(str(o, "companyID"))) {
					found.add(o);
				}
			}
			JsonObject c = new JsonObject();
			c.add("arrCentreAbstractInfo", page(found, body));
			return c;
		});
	}

	// 401 新增或修改车船（带 vehicleID 为修改）；照片随请求上传；车队、默认司机为空时不变
	private JsonElement saveVehicle(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		boolean car = CAR.equals(str(body, "vehicleMode"));
		JsonObject info = body.get(car ? "carInfo2" : "shipInfo") instanceof JsonObject
				? body.getAsJsonObject(car ? "carInfo2" : "shipInfo").deepCopy() : new JsonObject();
		String code = str(info, "vehicleCode");
		if (code == null || code.trim().isEmpty()) {
			throw new StubException(car ? "请输入车牌号" : "请输入船号");
		}
		JsonObject team = str(body, "teamID") == null ? null : own(req, team(req, str(body, "teamID")));
		JsonObject driver = str(body, "driverID") == null ? null : driver(req, str(body, "driverID"));
		String id = str(body, "vehicleID");
		JsonObject v;
		if (id == null) {
			v = new JsonObject();
			v.addProperty("vehicleID", s.nextId("V"));
			v.addProperty("companyID", company(user));
			v.add("userAbstractInfo", userAbstract(user));
			v.addProperty("isFree", true);
			v.addProperty("isCertification", false);
			v.addProperty("dispatchCount", 0);
			v.addProperty("createTime", now());
			s.list("vehicle").add(v);
		} else {
			v = own(req, vehicle(req, id));
		}
		// 选择器给的名称优先，否则沿用带回的名称
		String[] names = car ? new String[] { "type", "carTypeDesc", "length", "carLengthDesc" }
				: new String[] { "type", "shipTypeDesc", "zone", "shipZoneDesc" };
		for (int i = 0; i < 4; i += 2) {
			if (str(body, names[i + 1]) != null) {
				info.addProperty(names[i], str(body, names[i + 1]));
			}
		}
		v.addProperty("vehicleMode", car ? CAR : str(body, "vehicleMode"));
		v.addProperty("vehicleCode", code.trim().toUpperCase());
		v.add(car ? "carInfo2" : "shipInfo", info);
		v.remove(car ? "shipInfo" : "carInfo2");
		for (String k : new String[] { "owner", "linkmanInfo", "locationMode", "deviceCode" }) {
			if (body.has(k)) {
				v.add(k, body.get(k));
			}
		}
		JsonArray cities = new JsonArray();
		if (body.get("arrCityInfo") instanceof JsonArray) {
			for (JsonElement e : body.getAsJsonArray("arrCityInfo")) {
				String cityCode = str(e.getAsJsonObject(), "cityCode");
				if (cityCode != null) {
					JsonObject city = new JsonObject();
					city.addProperty("cityCode", cityCode);
					city.addProperty("cityName", cityName(cityCode, str(e.getAsJsonObject(), "cityName")));
					cities.add(city);
				}
			}
		}
		v.add("arrCityInfo", cities);
		if (team != null) {
			v.addProperty("teamID", str(team, "teamID"));
			v.addProperty("teamName", str(team, "teamName"));
		}
		if (driver != null) {
			v.add("defaultDriverInfo", driverAbstract(driver));
		}
		String[][] photos = { { "drivingLicensePhotoID", "drivingLicensePhotoUrl" }, { "frontPhotoID", "frontPhotoUrl" } };
		for (String[] p : photos) {
			if (req.fileUrl(p[0]) != null) {
				v.addProperty(p[1], req.fileUrl(p[0]));
			}
		}
		v.addProperty("updateTime", now());
		JsonObject c = new JsonObject();
		c.addProperty("vehicleID", str(v, "vehicleID"));
		return c;
	}

	// 403 全部车船，2020 我的车船（本公司的加收藏的）；按车队、车牌、是否接单过滤
	private JsonElement vehicles(JsonObject body, Request req, boolean my) throws StubException {
		req.requireUser();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject v : req.getStore().list("vehicle")) {
			if ((!my || mine(req, v, "vehicle", "vehicleID")) && match(body, v, "teamID")
					&& contains(body, v, "vehicleCode", "vehicleCode")
					&& !(body.has("isFree") && !body.get("isFree").isJsonNull() && body.get("isFree").getAsBoolean()
							&& !v.get("isFree").getAsBoolean())) {
				JsonObject a = new JsonObject();
				for (String k : new String[] { "vehicleID", "vehicleCode", "vehicleMode", "isFree", "isCertification",
						"locationMode", "shipInfo", "locationCityInfo", "arrCityInfo", "frontPhotoUrl",
						"defaultDriverInfo", "tare", "grossWeight", "updateTime", "createTime" }) {
					if (v.has(k)) {
						a.add(k, v.get(k));
					}
				}
				a.add("carInfo", v.get("carInfo2"));
				found.add(a);
			}
		}
		JsonObject c = new JsonObject();
		c.add("arrVehicleAbstractInfo", page(found, body));
		return c;
	}

	private JsonObject vehicleInfo(Request req, JsonObject v) throws StubException {
		JsonObject d = v.deepCopy();
		d.addProperty("isMyVehicle", mine(req, v, "vehicle", "vehicleID"));
		return d;
	}

	// 800 新增或修改司机（带 driverID 为修改）；照片随请求上传；车队为空时不变
	private JsonElement saveDriver(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		Store s = req.getStore();
		if (str(body, "name") == null) {
			throw new StubException("请输入司机姓名");
		}
		if (str(body, "mobile") == null) {
			throw new StubException("请输入司机手机号");
		}
		JsonObject team = str(body, "teamID") == null ? null : own(req, team(req, str(body, "teamID")));
		String id = str(body, "driverID");
		JsonObject d;
		if (id == null) {
			d = new JsonObject();
			d.addProperty("driverID", s.nextId("D"));
			d.addProperty("companyID", company(user));
			d.addProperty("companyName", str(user.getAsJsonObject("companyInfo"), "companyName"));
			d.addProperty("createUserID", str(user, "userID"));
			d.addProperty("execCount", 0);
			d.addProperty("ratingCount", 0);
			d.addProperty("relationTime", now());
			d.addProperty("createTime", now());
			s.list("driver").add(d);
		} else {
			d = own(req, driver(req, id));
		}
		for (String k : new String[] { "name", "mobile", "idNumber", "bankcardNumber", "drivingYears", "desc" }) {
			d.add(k, body.get(k));
		}
		d.addProperty("relationType", body.has("relationType") ? body.get("relationType").getAsInt() : 1);
		// 已注册的手机号即该用户
		JsonObject u = s.userByMobile(str(body, "mobile"));
		d.addProperty("userID", str(u, "userID"));
		d.addProperty("portraitPhotoUrl", str(u, "portraitPhotoUrl"));
		d.addProperty("isRealname", str(u, "idNumber") != null);
		if (team != null) {
			d.addProperty("teamID", str(team, "teamID"));
			d.addProperty("teamName", str(team, "teamName"));
		}
		String[][] photos = { { "licensePhotoFileID", "licensePhotoUrl" }, { "idPhotoFileID", "idPhotoUrl" },
				{ "idBackPhotoFileID", "idBackPhotoFileUrl" } };
		for (String[] p : photos) {
			if (req.fileUrl(p[0]) != null) {
				d.addProperty(p[1], req.fileUrl(p[0]));
			}
		}
		if (!req.fileUrls("arrOtherPhotoInfoSix").isEmpty()) {
			JsonArray others = new JsonArray();
			for (String url : req.fileUrls("arrOtherPhotoInfoSix")) {
				JsonObject o = new JsonObject();
				o.addProperty("otherPhotoUrl", url);
				others.add(o);
			}
			d.add("arrOtherPhotoInfo", others);
		}
		d.addProperty("updateTime", now());
		JsonObject c = new JsonObject();
		c.addProperty("driverID", str(d, "driverID"));
		return c;
	}

	// 802 我的司机（本公司的加收藏的），按车队、公司名、姓名、手机、是否实名过滤
	private JsonElement drivers(JsonObject body, Request req) throws StubException {
		req.requireUser();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject d : req.getStore().list("driver")) {
			if (mine(req, d, "driver", "driverID") && match(body, d, "teamID")
					&& contains(body, d, "companyName", "companyName") && contains(body, d, "name", "name")
					&& contains(body, d, "mobile", "mobile")
					&& !(body.has("isRealname") && !body.get("isRealname").isJsonNull()
							&& body.get("isRealname").getAsBoolean() && !d.get("isRealname").getAsBoolean())) {
				JsonObject a = driverAbstract(d);
				a.add("updateTime", d.get("updateTime"));
				a.add("createTime", d.get("createTime"));
				found.add(a);
			}
		}
		JsonObject c = new JsonObject();
		c.add("arrDriverInfo", page(found, body));
		return c;
	}

	// 1402 新建或修改车队（带 teamID 为修改）
	private JsonElement saveTeam(JsonObject body, Request req) throws StubException {
		JsonObject user = req.requireUser();
		if (str(body, "teamName") == null) {
			throw new StubException("请输入车队名称");
		}
		String id = str(body, "teamID");
		JsonObject t;
		if (id == null) {
			t = new JsonObject();
			t.addProperty("teamID", req.getStore().nextId("T"));
			t.addProperty("companyID", company(user));
			t.addProperty("createTime", now());
			req.getStore().list("team").add(t);
		} else {
			t = own(req, team(req, id));
		}
		int type = body.has("relationType") ? body.get("relationType").getAsInt() : 1;
		t.addProperty("relationType", type);
		for (String k : new String[] { "teamName", "deptID", "managerID", "bank", "bankAccount", "desc" }) {
			t.add(k, body.get(k));
		}
		// 自有车队的名称取自所选部门
		t.addProperty("manageDept", type == 1 && str(body, "deptID") != null ? str(body, "teamName") : null);
		JsonObject manager = new JsonObject();
		manager.add("userID", body.get("managerID"));
		manager.add("userName", body.get("managerName"));
		manager.add("mobile", body.get("managerMobile"));
		t.add("manager", manager);
		t.addProperty("updateTime", now());
		JsonObject c = new JsonObject();
		c.addProperty("teamID", str(t, "teamID"));
		return c;
	}

	// 车队加上司机数、车船数
	private static JsonObject team(Store s, JsonObject t) {
		JsonObject d = t.deepCopy();
		int drivers = 0, vehicles = 0;
		for (JsonObject o : s.list("driver")) {
			drivers += str(t, "teamID").equals(str(o, "teamID")) ? 1 : 0;
		}
		for (JsonObject o : s.list("vehicle")) {
			vehicles += str(t, "teamID").equals(str(o, "teamID")) ? 1 : 0;
		}
		d.addProperty("drivercount", drivers);
		d.addProperty("vehicleCount", vehicles);
		return d;
	}

	private static JsonObject driverAbstract(JsonObject d) {
		JsonObject a = new JsonObject();
		for (String k : new String[] { "driverID", "userID", "name", "mobile", "relationType", "portraitPhotoUrl" }) {
			a.add(k, d.get(k));
		}
		return a;
	}

	private static JsonObject userAbstract(JsonObject user) {
		JsonObject company = user.getAsJsonObject("companyInfo"), c = new JsonObject(), u = new JsonObject();
		for (String k : new String[] { "companyID", "companyName", "certificationStatus" }) {
			c.add(k, company.get(k));
		}
		for (String k : new String[] { "userID", "userName", "mobile", "portraitPhotoUrl" }) {
			u.add(k, user.get(k));
		}
		u.add("companyAbstractInfo", c);
		return u;
	}

	// 收藏别家的车船或司机
	private static JsonElement collect(Request req, String kind, String idKey, String id) throws StubException {
		JsonObject o = kind.equals("vehicle") ? vehicle(req, id) : driver(req, id);
		if (mine(req, o, kind, idKey)) {
			throw new StubException("已经在我的列表里了");
		}
		JsonObject c = new JsonObject();
		c.addProperty("userID", str(req.getUser(), "userID"));
		c.addProperty(idKey, id);
		req.getStore().list(kind + "Collect").add(c);
		return null;
	}

	// 本公司的或本人收藏的
	private static boolean mine(Request req, JsonObject o, String kind, String idKey) throws StubException {
		if (company(req.requireUser()).equals(str(o, "companyID"))) {
			return true;
		}
		for (JsonObject c : req.getStore().list(kind + "Collect")) {
			if (str(o, idKey).equals(str(c, idKey)) && str(req.getUser(), "userID").equals(str(c, "userID"))) {
				return true;
			}
		}
		return false;
	}

	// 只能改本公司的记录
	private static JsonObject own(Request req, JsonObject o) throws StubException {
		if (!company(req.requireUser()).equals(str(o, "companyID"))) {
			throw new StubException("只能操作本公司的记录");
		}
		return o;
	}

	private static JsonObject vehicle(Request req, String id) throws StubException {
		return found(req.getStore().find("vehicle", "vehicleID", id), "车船不存在");
	}

	private static JsonObject driver(Request req, String id) throws StubException {
		return found(req.getStore().find("driver", "driverID", id), "司机不存在");
	}

	private static JsonObject team(Request req, String id) throws StubException {
		return found(req.getStore().find("team", "teamID", id), "车队不存在");
	}

	private static JsonObject found(JsonObject o, String message) throws StubException {
		if (o == null) {
			throw new StubException(message);
		}
		return o;
	}

	private static boolean match(JsonObject body, JsonObject o, String key) {
		return str(body, key) == null || str(body, key).equals(str(o, key));
	}

	private static boolean contains(JsonObject body, JsonObject o, String key, String field) {
		return str(body, key) == null || str(o, field) != null && str(o, field).contains(str(body, key));
	}

	// 新的在前；afterTime 之后更新的、beforeTime 之前的，再按 pageIndex、pageSize 分页
	private static JsonArray page(List<JsonObject> found, JsonObject body) {
		String after = str(body, "afterTime"), before = str(body, "beforeTime");
		found.removeIf(o -> after != null && str(o, "updateTime").compareTo(after) < 0
				|| before != null && str(o, "createTime").compareTo(before) >= 0);
		Collections.reverse(found);
		found.sort((a, b) -> str(b, "updateTime").compareTo(str(a, "updateTime")));
		int size = body.has("pageSize") && !body.get("pageSize").isJsonNull() ? body.get("pageSize").getAsInt() : 10;
		int index = body.has("pageIndex") && !body.get("pageIndex").isJsonNull() ? body.get("pageIndex").getAsInt() : 0;
		JsonArray arr = new JsonArray();
		for (int i = index * size; i < found.size() && i < (index + 1) * size; i++) {
			arr.add(found.get(i));
		}
		return arr;
	}

	private static String company(JsonObject user) {
		return str(user.getAsJsonObject("companyInfo"), "companyID");
	}

	// 没带名称时按应用的城市表（src/main/assets/city.json）给出各级名称，以逗号连接
	private static String cityName(String code, String name) {
		try {
			String names = name != null ? name : cityName(JsonParser.parseString(new String(
					Files.readAllBytes(Paths.get("src/main/assets/city.json")), StandardCharsets.UTF_8)).getAsJsonArray(), code, "");
			return names != null ? names : code;
		} catch (IOException e) {
			return code;
		}
	}

	private static String cityName(JsonArray cities, String code, String prefix) {
		for (JsonElement e : cities) {
			JsonArray c = e.getAsJsonArray();
			String name = prefix + c.get(1).getAsString();
			String found = code.equals(c.get(0).getAsString()) ? name
					: c.size() > 2 ? cityName(c.get(2).getAsJsonArray(), code, name + ",") : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		return Store.str(o, key);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
