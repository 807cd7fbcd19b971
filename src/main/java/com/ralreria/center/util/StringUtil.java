/*
 * Null-safe string checks: isEmpty accepts only null and "", while isBlank also accepts text that
 * is only whitespace.
 */
package com.ralreria.center.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 为空或只含空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
