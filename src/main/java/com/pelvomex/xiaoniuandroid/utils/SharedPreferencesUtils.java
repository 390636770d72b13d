/*
 * Reads and writes one private preferences file named niu_preferences; every instance wraps that
 * same file.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的共享参数
 */
public class SharedPreferencesUtils {

	private SharedPreferences _preferences;

	public SharedPreferencesUtils(Context context) {
		_preferences = context.getSharedPreferences("niu_preferences", Context.MODE_PRIVATE);
	}

	public String loadStringSharedPreference(String key) {
		// A missing key gives null.
		return _preferences.getString(key, null);
	}

	public boolean loadBooleanSharedPreference(String key) {
		// A missing key gives false.
		return _preferences.getBoolean(key, false);
	}

	public boolean loadBooleanSharedPreference(String key, boolean defValue) {
		return _preferences.getBoolean(key, defValue);
	}

	public int loadIntSharedPreference(String key, int defValue) {
		return _preferences.getInt(key, defValue);
	}

	public void saveSharedPreferences(String key, String value) {
		// commit writes to disk before it returns, so a call on the main thread waits for the
		// write to finish.
		_preferences.edit().putString(key, value).commit();
	}

	public void saveSharedPreferences(String key, boolean value) {
		_preferences.edit().putBoolean(key, value).commit();
	}
}
