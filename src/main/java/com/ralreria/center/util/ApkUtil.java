/*
 * Derives an installer's file name from its download URL and the path it is stored at under
 * external storage.
 */
package com.ralreria.center.util;

import android.os.Environment;

import com.ralreria.center.common.AppConstants;

/**
 * 下载安装包的文件名与本地路径
 */
public class ApkUtil {

	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		// Keeps the text after the last slash, so "a/b/game.apk" gives "game.apk"; with no slash
		// lastIndexOf is -1 and the whole string is returned.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static String getApkPath(String url) {
		// A null URL gives an empty name, so the path ends at the directory.
		return Environment.getExternalStorageDirectory() + AppConstants.downloadDirName
				+ "/" + getFileName(url);
	}
}
