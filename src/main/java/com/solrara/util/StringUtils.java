/*
 * String checks and filtering: blank testing, null-to-empty conversion and removal of characters
 * outside a fixed allowed set.
 */
package com.solrara.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class StringUtils {
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Whitespace-only text counts as blank, as does null.
	 */
	public static boolean isBlank(String content) {
		return (content == null || content.trim().equals(""));
	}

	public static String nullToEmpty(String content) {
		return TextUtils.isEmpty(content) ? "" : content;
	}

	/**
	 * Keeps letters (including OTHER_LETTER characters such as CJK ideographs), digits and @ # + -
	 * _ . and drops everything else. For example, a b!c becomes abc. Dropped characters are first
	 * marked %, then every % is removed, and a null src throws.
	 */
	public static String stripUnsafeChars(String src) {
		StringBuffer buffer = new StringBuffer();
		char[] chars = src.toCharArray();
		int charType;
		for (char ch : chars) {
			charType = Character.getType(ch);
			if (charType != Character.OTHER_LETTER
					&& !Character.isDigit(ch) && !Character.isLetter(ch)
					&& ch != '@' && ch != '#' && ch != '+' && ch != '-'
					&& ch != '_' && ch != '.') {
				ch = '%';
			}

			buffer.append(ch);
		}

		return buffer.toString().replace("%", "").trim();
	}

	private static FileInputStream fileStream = null;
	private static BufferedInputStream bufferedStream = null;
	private static byte[] byteBuffer = null;
	private static String textBuffer = "";
	private static int counter = 0;
	private static String textHolder = "";
	public static HashMap<Integer, String> cache = new HashMap<Integer, String>();

}
