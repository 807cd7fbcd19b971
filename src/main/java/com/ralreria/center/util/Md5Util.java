/*
 * Holds the image folder name and a helper that resolves a .jpg file in shared external storage.
 * md5 only delegates to Md5Util2.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 图片保存目录（相对外部存储根目录）
	 */
	public static String downloadDir = File.separator + "mzywImage";

	public static String md5(String content) throws NoSuchAlgorithmException {
		return Md5Util2.md5(content);
	}

	/**
	 * 外部存储公共目录下的图片文件
	 */
	public static File getPublicFile(Context context, String type, String name) {
		File dir = Environment.getExternalStoragePublicDirectory(type);
		// When no public directory is available, the app's own external directory for the type is
		// used instead. If both are null, the returned File has no parent directory.
		if (dir == null) {
			dir = context.getExternalFilesDir(type);
		}
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		// ".jpg" is always appended, so name should be passed without an extension.
		return new File(dir, name + ".jpg");
	}
}
