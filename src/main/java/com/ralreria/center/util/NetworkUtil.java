/*
 * Reports connectivity, gathers a device profile, and starts package installs or app launches.
 * init fills a DeviceInfo from telephony, the Android ID, display metrics, the network interfaces
 * and Wi-Fi, then replaces the shared static deviceInfo and deviceId. Until init runs,
 * getDeviceInfo returns a placeholder holding only the model and OS version, and getDeviceId
 * returns "". installApk sets installState to 1 and opens the system installer. launchApp starts
 * another app's launcher activity, and both show a toast when they cannot go ahead.
 */
package com.ralreria.center.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.ralreria.center.model.DeviceInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态、设备信息、安装与启动应用
 */
public class NetworkUtil {

	/**
	 * 安装状态，安装完成后由AppInstallReceiver置0
	 */
	public static int installState = 0;

	/**
	 * Starts as the placeholder, so a caller that runs before init never gets null.
	 */
	private static DeviceInfo deviceInfo = emptyDeviceInfo();
	private static String deviceId = "";

	/**
	 * init之前使用的设备信息，各项为""
	 */
	private static DeviceInfo emptyDeviceInfo() {
		DeviceInfo info = new DeviceInfo();
		info.setImei("");
		info.setImsi("");
		info.setIp("");
		info.setMac("");
		info.setMtype(Build.MODEL);
		info.setNetworkType("");
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setScreenWidth("");
		info.setScreenHeight("");
		info.setVer("");
		return info;
	}

	/**
	 * 当前网络类型："wifi"、"2G_3G_4G"，无网络时为""
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing manager, no active network, or a network that is not connected all count as
		// offline.
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Every connected type other than Wi-Fi, including mobile and Ethernet, is reported as
		// "2G_3G_4G".
		return "2G_3G_4G";
	}

	public static boolean isNetworkAvailable(Context context) {
		// Relies on getNetworkType returning "" only when offline.
		return !getNetworkType(context).equals("");
	}

	/**
	 * 收集设备信息
	 */
	public static void init(Activity activity) {
		DeviceInfo info = new DeviceInfo();
		String imei = null;
		String imsi = null;
		// Without permission these telephony calls throw SecurityException. The exception is
		// caught, so imei and imsi stay null and the fallbacks below apply.
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
				imsi = tm.getSubscriberId();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When the device gives no IMEI, the Android ID takes its place, and "" is used if that is
		// also null. The chosen value also becomes deviceId.
		if (imei == null || imei.length() == 0) {
			imei = androidId == null ? "" : androidId;
		}
		info.setImei(imei);
		info.setImsi(imsi == null ? "" : imsi);
		info.setMtype(Build.MODEL);
		info.setOsVersion(Build.VERSION.RELEASE);
		info.setNetworkType(getNetworkType(activity));
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		info.setScreenWidth(String.valueOf(dm.widthPixels));
		info.setScreenHeight(String.valueOf(dm.heightPixels));
		info.setIp(getLocalIp());
		info.setMac(getMac(activity));
		info.setVer(UserManager.getAppVersion(activity));
		// The shared object is replaced only after every field has been set.
		deviceInfo = info;
		deviceId = imei;
	}

	public static DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/**
	 * 设备标识，接口的device_id
	 */
	public static String getDeviceId() {
		return deviceId;
	}

	private static String getLocalIp() {
		try {
			// Returns the first non-loopback address that is 4 bytes long, which means IPv6
			// addresses are skipped. The result is "" if there is none or if enumeration throws.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private static String getMac(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			if (info != null && info.getMacAddress() != null) {
				return info.getMacAddress();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 安装apk
	 */
	public static void installApk(Context context, String apkPath) {
		File file = new File(apkPath);
		if (!file.exists()) {
			ToastUtil.showToast(context, "安装包不存在", Toast.LENGTH_SHORT);
			return;
		}
		// Marks an install as in progress before handing off to the installer; nothing in this
		// method sets it back.
		installState = 1;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 启动已安装的应用
	 */
	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A null intent means the package has no launchable activity, and the toast reports it as
		// not installed.
		if (intent == null) {
			ToastUtil.showToast(context, "应用未安装", Toast.LENGTH_SHORT);
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(context, "应用无法打开", Toast.LENGTH_SHORT);
		}
	}
}
