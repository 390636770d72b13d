/*
 * Holds app-wide paths and addresses, and reads and writes string settings in a private
 * preferences file. One instance is shared and tied to the application context. The server address
 * comes from the serverUrl setting, with SERVER_URL as the fallback when that setting is unset or
 * empty.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 应用配置：目录、地址和登录后取得的业务功能码
 */
public class AppConfig {

	public static final boolean LOG = true;
	/**
	 * Computed once when the class loads, from the external storage directory at that time; every
	 * path constant below is built on it.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoniu/";
	public static final String NIU_IMG_PATH = ROOT + "img/";
	public static final String NIU_AD_PATH = ROOT + "ad/";
	public static final File PHOTO_DIR = new File(ROOT + "photo/");
	/** 后台地址，可由设置 serverUrl 改写 */
	public static final String SERVER_URL = "http://127.0.0.1:8686/niu";
	public static final String XIAONIU_MALL = "http://127.0.0.1:8686/mall";
	public static final String SHIJIAO = "http://127.0.0.1:8686/sjk?dispatchID=";

	private static AppConfig appConfig;
	private Context _context;
	private SharedPreferences _preferences;

	private AppConfig(Context context) {
		_context = context.getApplicationContext();
		_preferences = _context.getSharedPreferences("niu_config", Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getAppConfig(Context context) {
		// A new instance is made when none exists or the application context differs, so any
		// Context of the app may be passed in.
		if (appConfig == null || appConfig._context != context.getApplicationContext()) {
			appConfig = new AppConfig(context);
		}
		return appConfig;
	}

	public String get(String key) {
		return _preferences.getString(key, null);
	}

	public void set(String key, String value) {
		// commit writes the value to storage before returning.
		_preferences.edit().putString(key, value).commit();
	}

	public String getServerUrl() {
		String url = get("serverUrl");
		return TextUtils.isEmpty(url) ? SERVER_URL : url;
	}
}
