package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON 转换与版本信息
 */
public class Utils {

	private static final Gson gson = new Gson();

	public static <T> T getObjectFromJson(JsonElement json, Class<T> cls) {
		if (json == null || json.isJsonNull()) {
			return null;
		}
		return gson.fromJson(json, cls);
	}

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
			return String.format("%032x", new java.math.BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}
}
