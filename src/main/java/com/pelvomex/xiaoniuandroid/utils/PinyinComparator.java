/*
 * Orders users by header string, putting the "@" group before every other header and "#" after
 * every other header; the rest compare lexicographically.
 */
package com.pelvomex.xiaoniuandroid.utils;

import com.pelvomex.xiaoniuandroid.model.User;

import java.util.Comparator;

/**
 * 联系人按首字母排序："@" 在最前，"#" 在最后
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		// Equal headers are checked first, so two "@" or two "#" headers compare as 0 instead of
		// being ranked against each other.
		if (o1.getHeader().equals(o2.getHeader()))
			return 0;
		if (o1.getHeader().equals("@") || o2.getHeader().equals("#"))
			return -1;
		if (o1.getHeader().equals("#") || o2.getHeader().equals("@"))
			return 1;
		return o1.getHeader().compareTo(o2.getHeader());
	}
}
