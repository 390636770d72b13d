/*
 * Names files by the current time to the millisecond plus the given suffix; two calls within the
 * same millisecond get equal names.
 */
package com.pelvomex.xiaoniuandroid.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名生成
 */
public class FileOperateUtil {

	// 以当前时间命名，如 "20160315145301123_dispatch.jpg"
	public static String createFileNmae(String suffix) {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + suffix;
	}
}
