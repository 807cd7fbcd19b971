/*
 * Removes downloaded installer files for one package from a directory in two passes: first by the
 * file names derived from the download URLs of known games, then by opening each remaining .apk
 * and comparing its declared package name. The second pass catches installers whose file names no
 * longer match any known URL.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;

import java.io.File;
import java.util.ArrayList;

public class ApkInstaller {

	/**
	 * 删除目录中属于该包名的安装包
	 */
	public static void deleteApkFile(Context context, File dir, String packageName) {
		// Downloaded and installed games are merged into a new list, so the loop runs over a
		// snapshot of both shared collections.
		ArrayList<AppGame> games = new ArrayList<>(MzApplication.downloadedTasks);
		games.addAll(MzApplication.installedGames);
		for (AppGame game : games) {
			String name = ApkUtil.getFileName(game.getAppDownlUrl());
			// Games whose URL yields no file name are skipped, as is everything when packageName
			// is null.
			if (packageName != null && packageName.equals(game.getAppPackName()) && !name.isEmpty()) {
				new File(dir, name).delete();
			}
		}
		File[] files = dir.listFiles();
		// listFiles returns null when the directory is missing or not a directory.
		if (files == null || packageName == null) {
			return;
		}
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(".apk")) {
				continue;
			}
			// Reads the package name straight from the archive, so a renamed installer is still
			// found.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
			if (info != null && packageName.equals(info.packageName)) {
				file.delete();
			}
		}
	}
}
