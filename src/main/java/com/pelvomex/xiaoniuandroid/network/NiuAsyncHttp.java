/*
 * Sends one JSON request per call to the back end and hands the parsed reply to the object that
 * made the request. The calling thread builds the request (a header with service number, token,
 * private field and timestamp, plus a body made from the data map) and reads the server address. A
 * shared thread pool then adds any attached files as base64, posts the JSON and parses the reply.
 * The result, or null on any failure, is posted to the main thread and passed by reflection to the
 * target's public setResultJsonData method.
 */
package com.pelvomex.xiaoniuandroid.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.utils.AppConfig;
import com.pelvomex.xiaoniuandroid.utils.DateUtils;
import com.pelvomex.xiaoniuandroid.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与后台通讯：后台线程发送，回到主线程交给调用者的 setResultJsonData
 */
public class NiuAsyncHttp {

	/**
	 * Shared by all instances; a cached pool starts a new thread when none is idle, so many calls
	 * at once run in parallel and their replies may arrive in any order.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Service number, written into the request header and passed to the two-argument receiver so
	 * that one target can tell its replies apart.
	 */
	private int _nService;
	/**
	 * Receives the reply; it must declare a public setResultJsonData method, otherwise the reply
	 * is only logged.
	 */
	private Object _target;

	public NiuAsyncHttp(int nService, Context context) {
		_nService = nService;
		_target = context;
	}

	public NiuAsyncHttp(int nService, Fragment fragment) {
		_nService = nService;
		_target = fragment;
	}

	public void doCommunicate(HashMap<String, Object> data) {
		send(data, null, null);
	}

	/**
	 * privateField goes into the header as given; the other overloads pass null for it.
	 */
	public void doCommunicate(HashMap<String, Object> data, String privateField) {
		send(data, privateField, null);
	}

	/**
	 * Only this overload carries attachment files; the map overloads send none.
	 */
	public void doCommunicate(NiuDataParser niuDataParser) {
		send(niuDataParser.getData(), null, niuDataParser.getAttachmentFiles());
	}

	/**
	 * 第二个参数保留，与 doCommunicate(NiuDataParser) 相同
	 */
	public void doCommunicate(NiuDataParser niuDataParser, boolean flag) {
		doCommunicate(niuDataParser);
	}

	private void send(HashMap<String, Object> data, String privateField, ArrayList<NiuFileInfo> files) {
		final JsonObject request = new JsonObject();
		JsonObject header = new JsonObject();
		header.addProperty("service", _nService);
		// The token is read when the call is made, so a token that changes later does not affect
		// this request.
		header.addProperty("token", NiuApplication.getInstance().getServiceToken());
		header.addProperty("privateField", privateField);
		header.addProperty("timestamp", DateUtils.getStringByDate(new Date()));
		request.add("header", header);
		// serializeNulls keeps map entries with null values in the body as JSON null instead of
		// dropping them.
		request.add("body", new GsonBuilder().serializeNulls().create().toJsonTree(data));
		// Copies the list, so files added to or removed from the caller's list after this call do
		// not change what is sent.
		final ArrayList<NiuFileInfo> attachments = files == null ? null : new ArrayList<NiuFileInfo>(files);
		// The address is read once per request on the calling thread, so a changed serverUrl
		// setting applies from the next call on.
		final String url = AppConfig.getAppConfig(NiuApplication.context()).getServerUrl();
		// A handler on the main looper, so the reply is delivered on the UI thread whichever
		// thread called send.
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				JsonObject result = null;
				try {
					// Files are read and encoded on the worker thread; a missing or unreadable
					// file throws, skips the post and leads to null being delivered.
					if (attachments != null && attachments.size() > 0) {
						request.add("files", readFiles(attachments));
					}
					result = post(url, request.toString());
				} catch (Exception e) {
					// Any failure (network, HTTP error status, a reply that is not a JSON object)
					// is only logged and leaves result null, so the receiver is still called, with
					// null.
					LogUtils.printLogE("service " + _nService + ": " + e);
				}
				final JsonObject resultData = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(resultData);
					}
				});
			}
		});
	}

	/**
	 * Builds one JSON item per file with its field key, file type, file name without directory and
	 * whole content base64-encoded on one line (NO_WRAP); each file is held fully in memory while
	 * it is encoded.
	 */
	private static JsonArray readFiles(ArrayList<NiuFileInfo> files) throws Exception {
		JsonArray array = new JsonArray();
		for (NiuFileInfo fileInfo : files) {
			File file = new File(fileInfo.getLocalPath());
			JsonObject item = new JsonObject();
			item.addProperty("fieldKey", fileInfo.getFieldKey());
			item.addProperty("fileType", fileInfo.getFileType());
			item.addProperty("fileName", file.getName());
			item.addProperty("data", Base64.encodeToString(readAll(new FileInputStream(file)), Base64.NO_WRAP));
			array.add(item);
		}
		return array;
	}

	private static JsonObject post(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Waits at most 10 seconds to connect and 30 seconds for data.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = connection.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		// getInputStream throws for HTTP error statuses, so only a successful reply reaches the
		// parser.
		String reply = new String(readAll(connection.getInputStream()), "UTF-8");
		connection.disconnect();
		// Throws when the reply is not a JSON object, for example plain text or a JSON array.
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in chunks of up to 8192 bytes until the stream ends and then closes it; a
		// 20480-byte file needs at least three reads (8192, 8192, 4096).
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 调用者的 setResultJsonData(JsonObject, int) 或 setResultJsonData(JsonObject)
	 */
	private void deliver(JsonObject resultData) {
		try {
			Method method;
			try {
				// The two-argument form, which also receives the service number, is tried first;
				// the one-argument form is used only when the target lacks it.
				method = _target.getClass().getMethod("setResultJsonData", JsonObject.class, int.class);
				method.invoke(_target, resultData, _nService);
			} catch (NoSuchMethodException e) {
				// If this lookup also fails, its NoSuchMethodException reaches the outer catch and
				// the reply is only logged.
				method = _target.getClass().getMethod("setResultJsonData", JsonObject.class);
				method.invoke(_target, resultData);
			}
		} catch (NoSuchMethodException e) {
			LogUtils.printLog(NiuAsyncHttp.class, "no receiver for service " + _nService);
		} catch (Exception e) {
			// invoke wraps any exception thrown inside the receiver; the cause is unwrapped and
			// rethrown on the main thread, so an error in setResultJsonData is not swallowed.
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
