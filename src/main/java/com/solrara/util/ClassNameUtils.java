/*
 * Returns a class's simple name, which other utilities use as their log tag.
 */
package com.solrara.util;

public class ClassNameUtils {

	public static String getSimpleClassName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

}
