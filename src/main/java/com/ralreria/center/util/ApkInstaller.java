package com.ralreria.center.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;

public class ApkInstaller {

	/**
	 * 删除目录中属于该包名的安装包
	 */
	public static void deleteApkFile(Context context, File dir, String packageName) {
		File[] files = dir.listFiles();
		if (files == null || packageName == null) {
			return;
		}
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(".apk")) {
				continue;
			}
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
			if (info != null && packageName.equals(info.packageName)) {
				file.delete();
			}
		}
	}
}
