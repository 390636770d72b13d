/*
 * Turns Chinese text into pinyin through pinyin4j for contact sorting. One shared instance is
 * used, and its output format is set once in the constructor.
 */
package com.pelvomex.xiaoniuandroid.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于联系人排序
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * Lowercase, no tone marks, and ü written as v, so 绿 gives lv.
	 */
	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	// 词组转拼音，汉字取第一个读音，其他字符原样保留，如 "李a" 得 "lia"
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] arr = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, so digits, letters
				// and punctuation are copied unchanged; a format exception is ignored in the same
				// way.
				arr = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A character with several readings always takes the first one pinyin4j lists,
			// whatever the word.
			sb.append(arr != null && arr.length > 0 ? arr[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
