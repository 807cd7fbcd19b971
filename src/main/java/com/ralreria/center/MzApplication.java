/*
 * Keeps process-wide lists of AppTask entries for the download queue, the finished APK files in a
 * folder on external storage, and the installed games that carry the ZTY_GAME_ID and ZTY_PACKET_ID
 * meta-data. Each load method clears its list and rebuilds it from its source: the package
 * manager, the download folder, or DownloadDao records. loadDownloadedApks leaves out packages
 * already in installedGames, so loadInstalledGames should run first. The lists and flags are plain
 * statics shared by every caller, and onCreate publishes the running Application as instance.
 */
package com.ralreria.center;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.ralreria.center.constants.AppConstants;
import com.ralreria.center.db.dao.DownloadDao;
import com.ralreria.center.model.AppTask;
import com.ralreria.center.model.DownloadRecord;
import com.ralreria.center.utils.LogUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class MzApplication extends Application {

	/**
	 * Assigned in onCreate, so it stays null until the Application has been created.
	 */
	public static MzApplication instance;

	public static ArrayList<Map<Long, String>> recordMaps;

	//存储下载任务
	public static ArrayList<AppTask> downloadTasks = new ArrayList<AppTask>();
	//存储已经下载完成的apk
	public static ArrayList<AppTask> downloadedApks = new ArrayList<AppTask>();
	//已安装的游戏列表
	public static ArrayList<AppTask> installedGames = new ArrayList<AppTask>();


	//当前应用配置的游戏ID和包ID
	public static  String gameId = "301";
	/**
	 * These defaults hold until readGameMetaData replaces them.
	 */
	public static  String packetId =  "100301001";


	public static boolean hasInit = false;
	public static boolean isNetworkOk = false;
	public static boolean isSyncing = false;
	public static boolean isRunning = false;
	public static boolean isCompleted = false;
	public static boolean isDirty = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Sets up the xUtils library with this context before anything else uses it, and turns on
		// its debug mode.
		x.Ext.init(this);
		x.Ext.setDebug(true);
		instance = this;
	}

	/**
	 * 从本应用的meta-data读取游戏ID和包ID
	 */
	public void readGameMetaData(){

		PackageManager pm=getPackageManager();

		try {
			ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf on a missing key gives the text "null" rather than throwing.
			gameId = String.valueOf(info.metaData.get("ZTY_GAME_ID"));
			packetId = String.valueOf(info.metaData.get("ZTY_PACKET_ID"));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}




	/**
	 * 更新指定downloadTask的状态
	 * @param task
	 */
	public static void updateTask(AppTask task, String state){
		// Matches by package name and updates every matching entry, not just the first; the
		// finished value is always copied, the size only while it is still 0, and the state only
		// when one is given.
		for (AppTask temp : downloadTasks) {
			if (temp.getPackageName().equals(task.getPackageName())) {
				temp.setFinished(task.getFinished());

				// For example, an entry created with size 0 takes 5242880 from the first update
				// that reports it and keeps that value afterwards.
				if (temp.getFileSize() == 0) {
					temp.setFileSize(task.getFileSize());
				}
				if (state != null) {
					temp.setState(state);
				}
				LogUtil.debug(AppConstants.TAG,"修改了队列对象temp："+temp.toString());
			}
		}
	}

	/**
	 * 安装成功更新安装列表的状态
	 * @param packageName
	 */
	public static void markInstalled(String packageName){
		// Only touches entries already in installedGames; an unknown package name changes nothing.
		for (AppTask temp : installedGames) {
			if (temp.getPackageName().equals(packageName)) {
				temp.setState("installed");
			}
		}
	}
	
	/**
	 * 如果队列中没有这个任务，则加入这个任务
	 * @param list
	 * @param task
	 */
	private void addIfAbsent(List<AppTask> list,AppTask task){
		// position counts entries before the first match, so it equals len only when nothing
		// matched: in a 3-entry list with no match it ends at 3 and the task is appended.
		int len = list.size();
		if (len == 0) {
			list.add(task);
		} else {
			int position = 0;
			for (AppTask temp : list) {
				if (task.getPackageName().equals(temp.getPackageName())) {
					break;
				}else{
					position++;
				}
			}
			if (position == len) {
				list.add(task);
			}

		}
	}

	/**
	 * 判断该列表是否包含这个包名的元素
	 * @param packageName
	 * @param list
     * @return false 没有 true 有
     */
	private boolean containsPackage(String packageName, ArrayList<AppTask> list){
		// Scans the whole list without stopping early; an empty list gives false.
		int len = list.size();
		boolean flag = false;
		if (len != 0) {
			for (int i = 0; i < list.size(); i++) {
				if (packageName.equals(list.get(i).getPackageName())) {
					flag = true;
				}
			}
		}

		return  flag;
	}



	/**
	 * 如果队列中有这个任务，则删除这个任务
	 * @param list
	 * @param task
	 */
	private void removeIfPresent(List<AppTask> list, AppTask task){
		// Removes only the first match: a match at index 1 of 3 leaves position at 1, and
		// remove(1) drops it.
		int len = list.size();
		if (len != 0) {
			int position = 0;
			for (AppTask temp : list) {
				if (task.getPackageName().equals(temp.getPackageName())) {
					break;
				}else{
					position++;
				}
			}
			if (position != len) {
				list.remove(position);
			}
		}
	}
    
	/**
	 * 初始化下载目录中的安装包列表
	 */
	public void loadDownloadedApks(){

		downloadedApks.clear();
		String logMessage="";
		// Only top-level files ending in .apk inside this folder are considered.
		File appDir = new File(Environment.getExternalStorageDirectory()+"/mzywDowload");
		if (appDir.exists()) {
			File[] files = appDir.listFiles();
			PackageManager pm = getPackageManager();
			// listFiles can return null, for example on an I/O error, so an empty array takes its
			// place.
			for (File f : (files != null ? files : new File[0])) {
				String apkFileName = f.getName();
				if (apkFileName.endsWith(".apk")) {
					String apkPath = f.getAbsolutePath();
					long fileSize = f.length();
					// Files the package manager cannot parse come back as null and are skipped.
					PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES); 
					if(info != null){  
						ApplicationInfo appInfo = info.applicationInfo;
						 //指向安装包路径，loadLabel才能读取其中的资源
				        appInfo.sourceDir = apkPath;  
				        appInfo.publicSourceDir = apkPath; 
				        String packageName = info.packageName;
				        String appName = appInfo.loadLabel(pm).toString();
						// APKs whose package is already installed stay out of the list, which
						// depends on installedGames being loaded.
						if (!containsPackage(packageName,installedGames)) {


							AppTask task = new AppTask();
							task.setName(appName);
							task.setVersionName(info.versionName);
							task.setPackageName(packageName);
							task.setFileName(apkFileName);
							// 100 marks the download as complete.
							task.setFinished(100);
							task.setFileSize(fileSize);
							task.setCategory("网游");  
							double value = 0;
							String size = "未知大小";
							String tempStr = appInfo.publicSourceDir;
							if (tempStr != null && !tempStr.isEmpty()) {
								File temp = new File(tempStr);
								 value =  temp.length();
								task.setFileSize((long)value);
								DecimalFormat    df   = new DecimalFormat("0.00");
								// Size text is in MiB with two decimals, e.g. 3145728 bytes / 1024
								// / 1024 gives "3.00".
								size = df.format(value/1024/1024);
							}
							task.setSizeText(size);
							task.setState("Downloaded");

							logMessage = logMessage + "___"+task.getName()+"包名："+task.getPackageName();
							downloadedApks.add(task);

						}
			        }
					
				}
			}
			
		}
		LogUtil.info(AppConstants.TAG,"初始化已下载的列表完成,已下载的游戏有："+logMessage);
	}
	/**
	 * 添加下载任务
	 */
	public void addDownloadTask(AppTask task){

		addIfAbsent(downloadTasks,task);
	}

	/**
	 * 初始化已安装的列表
	 */
	public void loadInstalledGames(){

		installedGames.clear();

		// Flag 0 returns no meta-data, so each package is looked up again below with
		// GET_META_DATA.
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		String logMessage = "";
		for (PackageInfo packageInfo : packages) {
			// Skips this app's own package.
			if (packageInfo.packageName.equals("com.ralreria.center")) {
				continue;
			}
			try {
				PackageManager pManager = getPackageManager();
				ApplicationInfo appInfo = pManager.getApplicationInfo(packageInfo.packageName,  PackageManager.GET_META_DATA);
			
				//统计已安装的游戏
				//1、只关心非系统的游戏
				//2、只统计配置了ZTY_GAME_ID和ZTY_PACKET_ID的游戏
                final boolean isSystem =  ((appInfo.flags &android.content.pm.ApplicationInfo.FLAG_SYSTEM)!= 0);
                if (!isSystem) {
					Bundle bundle = appInfo.metaData;
					if (bundle != null && bundle.containsKey("ZTY_GAME_ID") && bundle.containsKey("ZTY_PACKET_ID")) {

						// A key that is present but holds a null value drops the package at the
						// check below.
						String gameId = (bundle.get("ZTY_GAME_ID") != null) ? bundle.get("ZTY_GAME_ID").toString() : null;
						String packetId = (bundle.get("ZTY_PACKET_ID") != null) ? bundle.get("ZTY_PACKET_ID").toString() : null;

						if (gameId != null && packetId != null) {
							String apkPath = appInfo.publicSourceDir;
							String packageName = packageInfo.packageName;
							String appName = packageInfo.applicationInfo.loadLabel(pManager).toString();

							AppTask task = new AppTask();
							task.setVersionName(packageInfo.versionName);
							task.setPackageName(packageName);
							task.setState("installed");
							task.setName(appName);
							task.setCategory("网游");
							double value = 0;
							String size = "未知大小";
							String tempStr = apkPath;
							if (tempStr != null && !tempStr.isEmpty()) {
								File temp = new File(tempStr);
								value = temp.length();
								task.setFileSize((long) value);
								DecimalFormat df = new DecimalFormat("0.00");
								size = df.format(value / 1024 / 1024);
							}
							task.setSizeText(size);
							installedGames.add(task);

							logMessage = logMessage + "----" + packageName;
						}
					}
                }

			} catch (PackageManager.NameNotFoundException e) {
				// A package that cannot be found at lookup time is logged and skipped, and the
				// loop goes on.
				e.printStackTrace();
			}


		}

		LogUtil.info(AppConstants.TAG, "初始化已安装列表完成,已安装的游戏有：" + logMessage);
	}

	/**
	 * 添加已经下载完的apk
	 */
	public void addDownloadedApk(AppTask task){

		addIfAbsent(downloadedApks,task);
	}
	/**
	 * 查询正在下载的任务
	 */
	public void loadDownloadTasks(){
		String logString = "";
		DownloadDao downloadDao =new DownloadDao(this);
		List<DownloadRecord> list = downloadDao.query(null);
		downloadTasks.clear();

		if (list.size() != 0) {
			int len = list.size();
			DownloadRecord first = list.get(0);

			// i only advances inside the inner loop, which folds consecutive records sharing
			// first's file name into one task, so records of one file must be adjacent. For A, A,
			// B: the first pass consumes both A records with i = 2, then first becomes B and the
			// second pass ends at i = 3.
			for (int i = 0; i < len;) {
				int filesize = 0;
				long times = 0;
				DownloadRecord temp = list.get(i);
				// 同一文件的连续记录合并为一个任务
				while (first.getFileName().equals(temp.getFileName())) {
					long finished = temp.getFinished();
					// Each record is one byte range. Range lengths add up to the file size and
					// finished counts add up to the progress: ranges 0–1000 with 400 done and
					// 1000–2000 with 300 done give 700 finished of 2000.
					long spent = temp.getEndPos() - temp.getStartPos();
					filesize += finished;
					times = times + spent;
					i++;
					if (i == len) {
						break;
					}
					temp = list.get(i);
				}

				AppTask task = new AppTask();
				task.setFileName(first.getFileName());
				task.setPackageName(first.getPackageName());
				task.setName(first.getName());
				// Strips a fixed host prefix from both URLs, leaving only the remaining path.
				task.setIconUrl(first.getIconUrl().replace("http://www.gamehub.example", ""));
				task.setDownloadUrl(first.getDownloadUrl().replace("http://www.gamehub.example", ""));


				task.setFinished(filesize);
				task.setFileSize(times);
				// Tasks restored from records always start paused.
				task.setState("pause");
				logString = logString +"----"+task.getName();
				downloadTasks.add(task);

				// Stops once every record has been consumed; otherwise the next group starts at
				// record i.
				if (i == len) {
					break;
				}
				first = list.get(i);
			}
			
		
		LogUtil.info(AppConstants.TAG,"初始化下载任务列表完成,正在下载的游戏有："+logString);
		}else {
		LogUtil.info(AppConstants.TAG,"初始化下载任务列表完成,没有正在下载的游戏");
			}
		}
	/**
	 * 删除指定任务
	 */
	public void removeDownloadTask(AppTask task){

		removeIfPresent(downloadTasks, task);
	}
}
