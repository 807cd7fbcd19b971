/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or "" when MD5
 * or UTF-8 is unavailable.
 */
package com.ralreria.center.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {
	public static String md5(final String content) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");  //获取MD5摘要算法的 MessageDigest 对象
			md5.update(content.getBytes("UTF-8"));
			byte b[] = md5.digest();  //摘要

			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < b.length; i++) {
				// 0xFF & b[i] turns the signed byte into 0–255; one-digit values get a leading
				// zero so each byte gives two characters.
				if (Integer.toHexString(0xFF & b[i]).length() == 1) {
					buf.append("0").append(Integer.toHexString(0xFF & b[i]));
				} else {
					buf.append(Integer.toHexString(0xFF & b[i]));
				}
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}
		return "";
	}
}
