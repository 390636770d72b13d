// 公司后台服务器的替身：只在 127.0.0.1 上监听
// POST /niu 按 header.service 分派到各业务区登记的 Handler；GET /files/<id> 取上传的文件
// 启动：java ... NiuStubServer [端口 [手机号 密码 姓名]]，端口缺省 8686
package com.pelvomex.xiaoniuandroid.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NiuStubServer {
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final Store store = new Store();
	private final Map<Integer, Handler> handlers = new HashMap<>();
	private HttpServer server;
	private volatile String compatibleVersion = "2.8.9";	// 回复头里能用的版本，不含应用的版本时登录提示升级

	public NiuStubServer() {
		// 各业务区的服务
		new UserServices().register(handlers);
		new MineServices().register(handlers);
		new AccountServices().register(handlers);
		new GoodsServices().register(handlers);
		new FleetServices().register(handlers);
		new CircleServices().register(handlers);
		new ContactsServices().register(handlers);
		new OrderServices().register(handlers);
		new DispatchServices().register(handlers);
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/niu", this::niu);
		server.createContext("/files/", this::file);
		server.start();
		store.setFileBase("http://127.0.0.1:" + getPort() + "/files/");
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort() + "/niu";
	}

	public void setCompatibleVersion(String versions) {
		compatibleVersion = versions;
	}

	public Store getStore() {
		return store;
	}

	private void niu(HttpExchange ex) throws IOException {
		JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.getAsJsonObject();
		JsonObject header = req.getAsJsonObject("header");
		JsonObject body = req.has("body") && req.get("body").isJsonObject() ? req.getAsJsonObject("body") : new JsonObject();
		int service = header.get("service").getAsInt();
		JsonObject replyBody = new JsonObject();
		Request r;
		synchronized (store) {
			r = new Request(store, header, body, saveFiles(req.get("files")));
			try {
				Handler h = handlers.get(service);
				if (h == null) {
					throw new StubException("未知服务 " + service);
				}
				JsonElement content = h.handle(body, r);
				replyBody.addProperty("code", 0);
				replyBody.add("content", content == null ? JsonNull.INSTANCE : content);
			} catch (StubException e) {
				replyBody.addProperty("code", -1);
				replyBody.addProperty("content", e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				replyBody.addProperty("code", -1);
				replyBody.addProperty("content", "服务器错误：" + e);
			}
		}
		JsonObject replyHeader = new JsonObject();
		replyHeader.addProperty("token", r.getToken() == null ? "" : r.getToken());
		replyHeader.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		replyHeader.add("privateField", header.has("privateField") ? header.get("privateField") : JsonNull.INSTANCE);
		replyHeader.addProperty("compatibleVersion", compatibleVersion);
		JsonObject reply = new JsonObject();
		reply.add("header", replyHeader);
		reply.add("body", replyBody);
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	// 存下随请求上传的文件，返回 fieldKey -> 地址
	private Map<String, List<String>> saveFiles(JsonElement files) {
		Map<String, List<String>> urls = new HashMap<>();
		if (files != null && files.isJsonArray()) {
			for (JsonElement e : (JsonArray) files) {
				JsonObject f = e.getAsJsonObject();
				String id = store.putFile(Base64.getDecoder().decode(Store.str(f, "data")), Store.str(f, "fileName"));
				urls.computeIfAbsent(Store.str(f, "fieldKey"), k -> new ArrayList<>())
						.add(store.fileUrl(id));
			}
		}
		return urls;
	}

	private void file(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = store.getFile(id);
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			String type = URLConnection.guessContentTypeFromName(id);
			send(ex, 200, type == null ? "application/octet-stream" : type, data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	public static void main(String[] args) throws IOException {
		NiuStubServer s = new NiuStubServer();
		s.start(args.length >= 1 ? Integer.parseInt(args[0]) : 8686);
		if (args.length >= 4) {
			s.getStore().addUser(args[1], args[2], args[3]);
		}
		System.out.println(s.getBaseUrl());
	}
}
