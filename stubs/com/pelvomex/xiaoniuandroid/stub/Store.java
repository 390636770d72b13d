// 公司后台服务器的替身：内存存储（用户、令牌、上传文件、各业务区的记录）
// 所有方法同步在本对象上；服务器也在本对象上串行执行各服务，所以服务里可直接改 list(kind) 返回的列表
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class Store {
	// 应用里检查的全部功能权限码，addUser 未给权限时默认全有
	public static final List<String> DEFAULT_FUNC_CODES = Arrays.asList("Q010020", "Q010030", "Q020010", "Q020020",
			"Q020070", "Q040020", "Q040030", "Q040040", "Q040060", "Q070020", "Q070050", "Q070060", "Q070070", "Q070090",
			"Q070110", "Q100020", "Q100030");

	private final Map<String, String> tokens = new HashMap<>();			// token -> userID
	private final Map<String, byte[]> files = new HashMap<>();			// 文件id -> 内容
	private final Map<String, List<JsonObject>> kinds = new HashMap<>();	// 种类 -> 记录
	private long seq;
	private String fileBase = "";		// 取文件的地址前缀，服务器启动时给出

	public synchronized String nextId(String prefix) {
		return prefix + (++seq);
	}

	// 某种记录的列表（用户是 "user"），没有时建一个空的
	public synchronized List<JsonObject> list(String kind) {
		return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	// 按某字段找记录
	public synchronized JsonObject find(String kind, String field, String value) {
		for (JsonObject o : list(kind)) {
			if (value != null && value.equals(str(o, field))) {
				return o;
			}
		}
		return null;
	}

	public synchronized JsonObject addUser(String mobile, String password, String name) {
		return addUser(mobile, password, name, null, null);
	}

	// companyType：2541010 托运人、2541020 物流公司、2541030 司机，可为 null
	public synchronized JsonObject addUser(String mobile, String password, String name, String companyType,
			List<String> funcCodes) {
		String userID = nextId("U");
		JsonObject linkman = new JsonObject();
		linkman.addProperty("userID", userID);
		linkman.addProperty("name", name);
		linkman.addProperty("mobile", mobile);
		JsonObject company = new JsonObject();
		company.addProperty("companyID", nextId("C"));
		company.addProperty("companyName", name);
		company.addProperty("orgType", "2091000");	// 自然人，加入公司后改
		company.addProperty("companyType", companyType);
		company.addProperty("certificationStatus", 0);	// 0-未认证 1-已认证 2-认证中
		company.add("linkmanInfo", linkman);
		company.add("addressInfo", new JsonObject());
		// 公司设置：货物保险、货运经纪、强制经由运营公司、报价截止时间，缺省都不开
		JsonObject setting = new JsonObject();
		for (String key : new String[] { "goodsInsureEnable", "isFregihtBroker", "isForceToOpt", "quotationClosingTime" }) {
			setting.addProperty(key, false);
		}
		company.add("companySettingInfo", setting);
		JsonObject u = new JsonObject();
		u.addProperty("userID", userID);
		u.addProperty("mobile", mobile);
		u.addProperty("password", password);
		u.addProperty("userName", name);
		u.addProperty("portraitPhotoUrl", (String) null);
		u.addProperty("qrcodePhotoUrl", fileUrl(putFile(qrCode(mobile), "qrcode.png")));
		u.addProperty("idNumber", (String) null);
		u.addProperty("niudun", 0.0);
		u.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		u.add("addressInfo", new JsonObject());
		u.add("companyInfo", company);
		JsonArray codes = new JsonArray();
		for (String c : funcCodes != null ? funcCodes : DEFAULT_FUNC_CODES) {
			codes.add(c);
		}
		u.add("funcCodes", codes);
		list("user").add(u);
		return u;
	}

	public synchronized JsonObject userById(String userID) {
		return find("user", "userID", userID);
	}

	public synchronized JsonObject userByMobile(String mobile) {
		return find("user", "mobile", mobile);
	}

	// 用户记录去掉密码和权限，即应用的 UserInfo
	public static JsonObject userInfo(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("password");
		u.remove("funcCodes");
		return u;
	}

	public synchronized String newToken(String userID) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userID);
		return token;
	}

	public synchronized JsonObject userOfToken(String token) {
		return token == null ? null : userById(tokens.get(token));
	}

	// 存文件，返回 id（带原扩展名，便于给出类型）
	public synchronized String putFile(byte[] data, String fileName) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String id = nextId("F") + (dot < 0 ? "" : fileName.substring(dot));
		files.put(id, data);
		return id;
	}

	public synchronized byte[] getFile(String id) {
		return files.get(id);
	}

	public synchronized void setFileBase(String fileBase) {
		this.fileBase = fileBase;
	}

	public synchronized String fileUrl(String id) {
		return fileBase + id;
	}

	// 用户的二维码图片（PNG），内容是手机号
	private static byte[] qrCode(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// 取字符串字段，缺省或 null 为 null
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
