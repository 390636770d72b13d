/*
 * Static helpers shared across screens: Gson conversion of server JSON, the app version name, an
 * MD5 hex digest, marking notices read, and recent addresses. Addresses are kept as one JSON list
 * per type in the local_address preferences. addAddressToLocal reads that list through
 * getAddressFromLocal, edits it and writes it back under the same file and key.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.model.LocalAddressInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 转换与版本信息
 */
public class Utils {

	private static final Gson gson = new Gson();

	public static <T> T getObjectFromJson(JsonElement json, Class<T> cls) {
		// Null or JSON null input returns null without calling Gson.
		if (json == null || json.isJsonNull()) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

	/**
	 * The element type comes from type, for example a TypeToken of a list. Because the return is a
	 * raw ArrayList, the caller's cast is unchecked.
	 */
	public static java.util.ArrayList getListFromJson(JsonArray array, Type type) {
		if (array == null) {
			return null;
		}
		return gson.fromJson(array, type);
	}

	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	// 32 位小写 MD5
	public static String encryption32(String plainText) {
		try {
			byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest
			// starting with byte 0x0f still gives 32 characters.
			return String.format("%032x", new java.math.BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure, such as null input, returns an empty string.
			return "";
		}
	}

	// 该记录（货源、订单、运单）的通知已读
	public static void updateNotice(String recordID) {
		NiuApplication.getInstance().getmNotice().readNotice(recordID);
	}

	// 常用地址存在本机（type：1 收货 2 发货），新的在前，同一地址只留一条
	public static void addAddressToLocal(String cityCode, String cityName, String address, String type) {
		java.util.ArrayList<LocalAddressInfo> list = getAddressFromLocal(type);
		// The loop walks backwards so that removing an entry does not shift the entries still to
		// be checked. An entry counts as the same only when both the address and the city name
		// match.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (address.equals(list.get(i).getAddress()) && cityName.equals(list.get(i).getCityName())) {
				list.remove(i);
			}
		}
		// The list is not capped in length here.
		list.add(0, new LocalAddressInfo(cityCode, cityName, address));
		// commit writes synchronously before returning.
		NiuApplication.context().getSharedPreferences("local_address", Context.MODE_PRIVATE).edit().putString(type, gson.toJson(list)).commit();
	}

	public static java.util.ArrayList<LocalAddressInfo> getAddressFromLocal(String type) {
		// A type with nothing stored yields the empty JSON array, so callers get an empty list
		// rather than null.
		String json = NiuApplication.context().getSharedPreferences("local_address", Context.MODE_PRIVATE).getString(type, "[]");
		return gson.fromJson(json, new TypeToken<java.util.ArrayList<LocalAddressInfo>>() {
		}.getType());
	}
}
