/*
 * Small static helpers for blank checks, pulling the first number out of text, adding or replacing
 * a URL query parameter, and colouring regex matches in text.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Digits with an optional fractional part; in "5." only "5" matches.
	 */
	private static final Pattern DECIMAL = Pattern.compile("\\d+(\\.\\d+)?");

	public static boolean isEmpty(String str) {
		// A string of only whitespace also counts as empty.
		return str == null || str.trim().length() == 0;
	}

	// null 显示为空串
	public static String getString(String str) {
		return str == null ? "" : str;
	}

	// 取出字符串中的第一个数（可带小数），没有时返回空串，如 "12.5吨" 得 "12.5"
	public static String getDecimal(String str) {
		if (str == null)
			return "";
		Matcher m = DECIMAL.matcher(str);
		return m.find() ? m.group() : "";
	}

	// 取出字符串中的数字部分，如 "20件" 得 "20"
	public static String getNumbers(String str) {
		return getDecimal(str);
	}

	// 只有数字（没有单位）
	public static boolean isDigit(String str) {
		// Allows a trailing dot, as in "12.", but no sign and no unit.
		return str != null && str.trim().matches("\\d+(\\.\\d*)?");
	}

	public static String getFirstStr(String str) {
		// The string is trimmed first, so "  abc" gives "a".
		return isEmpty(str) ? "" : str.trim().substring(0, 1);
	}

	// 首字符是 1-9 的数字
	public static boolean firstIsDigit(String str) {
		return str != null && str.matches("[1-9]");
	}

	// 把 key=value 加入或替换到 url 的参数中，value 按 UTF-8 编码
	public static String getUrl(String url, String key, String value) {
		String encoded;
		try {
			// A null value becomes an empty parameter, with nothing after "key=".
			encoded = URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encoded = value;
		}
		// The key is quoted so that characters such as "." match literally. Only the first
		// occurrence is replaced, and any #fragment after it is kept; for example, "a?x=1&y=2"
		// with y=3 gives "a?x=1&y=3".
		Matcher m = Pattern.compile("([?&]" + Pattern.quote(key) + "=)[^&#]*").matcher(url);
		if (m.find())
			return url.substring(0, m.start()) + m.group(1) + encoded + url.substring(m.end());
		// Otherwise the pair is appended after "?" or "&"; for example, "a" gives "a?k=v" and
		// "a?x=1" gives "a?x=1&k=v".
		return url + (url.indexOf('?') == -1 ? "?" : "&") + key + "=" + encoded;
	}

	// 把与 regex 匹配的部分（如 #话题#）标为蓝色
	public static CharSequence highlight(String text, String regex) {
		SpannableString span = new SpannableString(text);
		// The regex is compiled on every call, and an invalid pattern throws.
		Matcher m = Pattern.compile(regex).matcher(text);
		while (m.find()) {
			// A new span is made for each match, because one span object can mark only one range.
			span.setSpan(new ForegroundColorSpan(Color.rgb(0x1e, 0x88, 0xe5)), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
