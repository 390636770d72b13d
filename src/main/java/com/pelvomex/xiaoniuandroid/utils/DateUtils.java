/*
 * Parses server date strings into Date and reformats them for display, computes differences, and
 * builds countdown and relative-time text. Every formatter goes through parse, which accepts epoch
 * milliseconds or one of four patterns. When parsing fails, the input is returned unchanged (or ""
 * for null), so bad data shows as it came instead of throwing.
 */
package com.pelvomex.xiaoniuandroid.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务器时间为 "yyyy-MM-dd HH:mm:ss"，也接受到分、到时或到日的写法
 */
public class DateUtils {

	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd" };

	// 解析日期字符串，全数字时按毫秒数处理，解析不了返回 null
	private static Date parse(String strDate) {
		if (TextUtils.isEmpty(strDate))
			return null;
		strDate = strDate.trim();
		// Ten or more digits are read as milliseconds since the epoch; shorter digit strings fall
		// through to the patterns and fail.
		if (strDate.matches("\\d{10,}"))
			return new Date(Long.parseLong(strDate));
		// Patterns run from longest to shortest, and the index check rejects a partial match;
		// without it a shorter pattern would accept a full timestamp and drop its time part.
		for (String pattern : PATTERNS) {
			ParsePosition pos = new ParsePosition(0);
			// A new SimpleDateFormat each time, since instances are not thread-safe; it is
			// lenient, so out-of-range fields roll over instead of failing.
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(strDate, pos);
			if (date != null && pos.getIndex() == strDate.length())
				return date;
		}
		return null;
	}

	private static String format(String strDate, String pattern) {
		Date date = parse(strDate);
		return date == null ? (strDate == null ? "" : strDate) : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getStringByDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	// 服务器时间戳转为 yyyy-MM-dd HH:mm:ss
	public static String getStringByTimestamp(String timestamp) {
		return format(timestamp, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStringByDateYYMMDD(String strDate) {
		return format(strDate, "yyyy-MM-dd");
	}

	public static String getStringByDateYYMMDDHH(String strDate) {
		return format(strDate, "yyyy-MM-dd HH");
	}

	public static String getStringByDateYYMMDDHHMM(String strDate) {
		return format(strDate, "yyyy-MM-dd HH:mm");
	}

	public static String getStringByDateYYMMDDHHMMSS(String strDate) {
		return format(strDate, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStringByDateMMDD(String strDate) {
		return format(strDate, "MM-dd");
	}

	public static String getMonthAndDay(String strDate) {
		return format(strDate, "MM月dd日");
	}

	public static String getHourAndMinute(String strDate) {
		return format(strDate, "HH:mm");
	}

	// 两个时间之差（毫秒）：endDate - startDate，已过时返回 0
	public static long dateDiff(String startDate, String endDate) {
		Date start = parse(startDate);
		Date end = parse(endDate);
		if (start == null || end == null)
			return 0;
		// Clamped at 0, so an end before the start gives 0, as does unparsable input.
		return Math.max(0, end.getTime() - start.getTime());
	}

	// 距今多久（毫秒）：当前时间 - strDate
	public static long dateDiff(String strDate) {
		Date date = parse(strDate);
		// Not clamped: a future date gives a negative value.
		return date == null ? 0 : System.currentTimeMillis() - date.getTime();
	}

	// 倒计时秒数显示为 x天x时x分x秒
	public static String getClosingTime(int seconds) {
		// For 90061 seconds this gives 1天1时1分1秒; for 125 only 2分5秒, because days are dropped while
		// zero and hours are dropped while both days and hours are zero.
		int day = seconds / 86400;
		int hour = seconds % 86400 / 3600;
		int minute = seconds % 3600 / 60;
		int second = seconds % 60;
		return (day > 0 ? day + "天" : "") + (day > 0 || hour > 0 ? hour + "时" : "") + minute + "分" + second + "秒";
	}

	// 朋友圈时间：刚刚、x分钟前、x小时前、昨天、x天前，再早显示日期
	public static String convertTimeToFormat(String strDate) {
		Date date = parse(strDate);
		if (date == null)
			return strDate == null ? "" : strDate;
		// Seconds elapsed; a future time gives a negative number and shows 刚刚. For 7200 seconds
		// the result is 2小时前, for 100000 (between one and two days) it is 昨天, and 30 days or more
		// shows the date.
		long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (diff < 60)
			return "刚刚";
		if (diff < 3600)
			return diff / 60 + "分钟前";
		if (diff < 86400)
			return diff / 3600 + "小时前";
		if (diff < 86400 * 2)
			return "昨天";
		if (diff < 86400 * 30)
			return diff / 86400 + "天前";
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}
}
