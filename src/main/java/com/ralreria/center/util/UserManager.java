/*
 * Static helpers with no shared state. The active account comes from UserAccountDao, version and
 * install checks come from PackageManager, and the delete setting comes from PrefsHelper. Progress
 * and byte counts are turned into display values, and cached image paths are read from the
 * Universal Image Loader disk cache.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.UserInfo;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 当前用户、应用信息及下载进度的工具类
 */
public class UserManager {

	/**
	 * 当前登录的用户，没有时返回null
	 */
	public static UserInfo getUserInfo(Context context) {
		return new UserAccountDao(context).getActiveAccount();
	}

	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Returns "" when the package lookup fails.
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// A null or empty package name is not looked up and counts as not installed.
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 设置中“安装后删除安装包”是否打开
	 */
	public static boolean isDeleteAfterInstall(Context context) {
		// Reads the boolean stored under the key "unread", and gives false when it is unset.
		return new PrefsHelper(context).getBoolean("unread", false);
	}

	/**
	 * 下载进度百分比
	 */
	public static int getPercent(long finished, long length) {
		// A zero or negative length gives 0, so the division below never divides by zero.
		if (length <= 0) {
			return 0;
		}
		// Computed in long and then clamped to 0..100: 50 of 200 gives 25, and 300 of 200 gives
		// 100.
		long percent = finished * 100 / length;
		return (int) Math.max(0, Math.min(100, percent));
	}

	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		// Each unit is 1024 times the one before it. Below 1024 the size is plain bytes with no
		// decimals; otherwise two decimals are shown, so 1536 becomes "1.50K".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "M";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "G";
	}

	/**
	 * 已显示过的网络图片在本地缓存中的路径
	 */
	public static String resolveLocalPath(String url) {
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		// Returns null when the disk cache holds no file for the URL.
		return file == null ? null : file.getPath();
	}
}
