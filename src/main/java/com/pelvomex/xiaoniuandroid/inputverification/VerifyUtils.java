/*
 * Input checks that show a short toast and return false at the first failure; verify does the
 * regex match.
 */
package com.pelvomex.xiaoniuandroid.inputverification;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtils {

	// 为空提示 emptyMsg，格式不符提示 wrongMsg，都通过返回 true
	public static boolean doVerifyRequired(Activity activity, String value, String pattern, String emptyMsg,
			String wrongMsg) {
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(activity, emptyMsg, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (verify(value, pattern) < 0) {
			Toast.makeText(activity, wrongMsg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 符合 regex 返回 0，否则 -1
	public static int verify(String value, String regex) {
		// A null value fails; an empty string is still matched against the regex.
		if (value == null)
			return -1;
		Pattern p;
		try {
			// 与 Android 一致：\w 等字符类包括汉字
			p = Pattern.compile(regex, Pattern.UNICODE_CHARACTER_CLASS);
		} catch (IllegalArgumentException e) {
			// If compiling with the Unicode flag throws IllegalArgumentException, the regex is
			// compiled again without it.
			p = Pattern.compile(regex);
		}
		// matches() requires the whole value to match, not just part of it.
		return p.matcher(value).matches() ? 0 : -1;
	}
}
