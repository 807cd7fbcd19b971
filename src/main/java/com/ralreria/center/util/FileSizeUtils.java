/*
 * Sums file sizes, walking directories recursively, and formats the total with two decimals in
 * bytes or kilobytes.
 */
package com.ralreria.center.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtils {
	public static final int SIZETYPE_KB = 2;

	/**
	 * 文件或目录的大小：sizeType为SIZETYPE_KB时以KB计，否则以字节计
	 */
	public static String formatFileSize(String path, int sizeType) {
		long size = getSize(new File(path));
		// 1536 bytes gives "1.50" with SIZETYPE_KB and "1536.00" with any other type.
		return new DecimalFormat("0.00").format(sizeType == SIZETYPE_KB ? size / 1024d : size);
	}

	/**
	 * A missing path counts as 0; a directory sums all files beneath it.
	 */
	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
