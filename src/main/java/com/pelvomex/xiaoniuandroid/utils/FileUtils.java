/*
 * Deletes a file or a whole directory tree depth-first, and lists the plain files directly inside
 * a directory as name and absolute-path maps.
 */
package com.pelvomex.xiaoniuandroid.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件工具
 */
public class FileUtils {

	// 删除文件或整个目录
	public static void deleteFile(File file) {
		if (file == null || !file.exists())
			return;
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or an unreadable directory, so a plain file goes
		// straight to its own delete.
		if (children != null) {
			for (File child : children)
				deleteFile(child);
		}
		// Children go first because a directory can only be deleted once it is empty; a failed
		// delete is not reported.
		file.delete();
	}

	// 目录下的文件列表，每项 fileName、filePath；目录不存在时为空列表
	public static ArrayList<HashMap<String, String>> getFiles(String dirPath) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are left out and not descended into.
				if (f.isFile()) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("fileName", f.getName());
					map.put("filePath", f.getAbsolutePath());
					list.add(map);
				}
			}
		}
		return list;
	}
}
