/*
 * Produces random digit strings from java.util.Random values in 0..99.
 */
package com.solrara.util;

import java.util.Random;

public class RandomUtils {

	/**
	 * 生成一个由10个0-99随机整数拼接成的字符串
	 */
	public static String generateRandomDigits() {
		String result = "";
		Random rand = new Random();
		// Numbers are not zero-padded, so the result is 10 to 20 characters long; drawing 7 and
		// then 42 appends 742.
		for (int i = 0; i < 10; i++) {
			// 随机产生一个0-99的整数
			final int v = rand.nextInt(100);
			// 拼接到结果字符串
			result = result + v;
		}
		return result;
	}

	/**
	 * 产生一个0~99的随机数
	 */
	public static String generateRandomShortNumber() {
		Random rand = new Random();
		final int v = rand.nextInt(100);
		return v + "";
	}
}
