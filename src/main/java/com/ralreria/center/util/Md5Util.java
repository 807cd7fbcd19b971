package com.ralreria.center.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 图片保存目录（相对外部存储根目录）
	 */
	public static String downloadDir = File.separator + "mzywImage";

	public static String md5(String content) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] bytes;
		try {
			bytes = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = content.getBytes();
		}
		byte[] digest = md5.digest(bytes);
		StringBuilder buf = new StringBuilder();
		for (byte b : digest) {
			String hex = Integer.toHexString(0xFF & b);
			if (hex.length() == 1) {
				buf.append('0');
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	/**
	 * 外部存储公共目录下的图片文件
	 */
	public static File getPublicFile(Context context, String type, String name) {
		File dir = Environment.getExternalStoragePublicDirectory(type);
		if (dir == null) {
			dir = context.getExternalFilesDir(type);
		}
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name + ".jpg");
	}
}
