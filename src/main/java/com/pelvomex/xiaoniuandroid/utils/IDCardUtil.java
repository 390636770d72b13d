/*
 * Checks the shape of a Chinese resident ID number, its check character when it has 18 characters,
 * and that the embedded birth date is a real day that is not in the future.
 */
package com.pelvomex.xiaoniuandroid.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验：15 位或 18 位（含出生日期与第 18 位校验码）
 */
public class IDCardUtil {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isIDCard(String idCard) {
		if (idCard == null)
			return false;
		String id = idCard.trim().toUpperCase(Locale.US);
		String birthday;
		if (id.matches("\\d{15}")) {
			// A 15-digit number has a two-digit year, taken as 19xx: six birth digits such as
			// 800101 become 19800101.
			birthday = "19" + id.substring(6, 12);
		} else if (id.matches("\\d{17}[\\dX]")) {
			birthday = id.substring(6, 14);
			int sum = 0;
			// The first 17 digits are weighted and summed, and the sum mod 11 picks the expected
			// last character; for example, a sum of 22 gives index 0.
			for (int i = 0; i < 17; i++)
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			if (CHECK[sum % 11] != id.charAt(17))
				return false;
		} else {
			return false;
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects dates such as 19800230 instead of rolling them into March.
		df.setLenient(false);
		Date date = df.parse(birthday, new ParsePosition(0));
		return date != null && date.getTime() <= System.currentTimeMillis();
	}
}
