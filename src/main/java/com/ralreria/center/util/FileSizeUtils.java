package com.ralreria.center.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtils {
	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/**
	 * 文件或目录的大小，按sizeType换算
	 */
	public static String formatFileSize(String path, int sizeType) {
		long size = getSize(new File(path));
		double value;
		switch (sizeType) {
			case SIZETYPE_KB:
				value = size / 1024d;
				break;
			case SIZETYPE_MB:
				value = size / (1024d * 1024);
				break;
			case SIZETYPE_GB:
				value = size / (1024d * 1024 * 1024);
				break;
			default:
				value = size;
				break;
		}
		return new DecimalFormat("0.00").format(value);
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
