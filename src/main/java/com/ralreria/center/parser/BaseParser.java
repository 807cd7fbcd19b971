/*
 * Shared helpers for the list parsers: URL encoding of a file name, and merging a game with the
 * downloading, downloaded and installed lists kept in MzApplication.
 */
package com.ralreria.center.parser;

import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>
 * Description:Server data parse(json)
 * </p>
 * 
 */
public abstract class BaseParser<T> {

	public static String encodeUrl(String url) {
		if (url == null)
			return "";
		String fileName = getFileName(url);
		String  baseurl =  url.substring(0, url.lastIndexOf("/") + 1);
		fileName = urlEncode(fileName);
		return baseurl+fileName;
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Returns "" if the UTF-8 encoding is rejected, so callers get an empty file name rather than
	 * an exception.
	 */
	public static String urlEncode(String fileName) {
		String encodeResult="";
		try {
			encodeResult=URLEncoder.encode(fileName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeResult;
	}
	
	/*
	 * 合并游戏的下载状态
	 * */
	public static void gameMergeDownloadState(AppGameBean game){
		// The three passes run in order and each match overwrites the status tag. A game that is
		// downloading, downloaded and installed therefore ends with the installed entry's tag. If
		// one list holds several matches, the last match wins.
		if(MzApplication.downloadingTasks.size() != 0){
			String downUrl = game.getAppDownlUrl();
			String packageName = game.getAppPackName();
			for (AppGameBean downloadingGame : MzApplication.downloadingTasks) {
				// Downloading entries match on package name or download URL. The other two lists
				// match on package name only.
				if (packageName.equals(downloadingGame.getAppPackName()) || downUrl.equals(downloadingGame.getAppDownlUrl())) {//正在下载
					game.setStatusTag(downloadingGame.getStatusTag());
					game.setAppLength(downloadingGame.getAppLength());
					game.setFinished(downloadingGame.getFinished());
					// The size is stored on the shared task with "MB" appended, so the size text
					// shown for a running download comes from the parsed game.
					downloadingGame.setAppSize(game.getAppSize()+"MB");
					Logger.logInfo(AppConfig.APP_NAME, "正在下载的游戏有："+game.toString()+"\n");
					
				}
			}
		}
		if(MzApplication.downloadedList.size() != 0){
			String packageName = game.getAppPackName();
			for (AppGameBean downloadedGame : MzApplication.downloadedList) {
				if (packageName.equals(downloadedGame.getAppPackName())) {//未安装
					game.setStatusTag("Downloaded");
					downloadedGame.setAppSize(game.getAppSize());
					downloadedGame.setAppName(game.getAppName());
					downloadedGame.setAppTypeStr(game.getAppTypeStr());
					downloadedGame.setAppIconUrl(game.getAppIconUrl());
					
					Logger.logInfo(AppConfig.APP_NAME, "已下载未安装的游戏有："+game.toString()+"\n");
				}
			}
		}
		if(MzApplication.installedList.size() != 0){
			String packageName = game.getAppPackName();
			for (AppGameBean installedGame : MzApplication.installedList) {
				if (packageName.equals(installedGame.getAppPackName())) {
					game.setStatusTag(installedGame.getStatusTag());
					
					installedGame.setAppSize(game.getAppSize());
					installedGame.setAppName(game.getAppName());
					installedGame.setAppTypeStr(game.getAppTypeStr());
					installedGame.setAppIconUrl(game.getAppIconUrl());
					Logger.logInfo(AppConfig.APP_NAME, "已安装的游戏有："+game.toString()+"\n");
				}
			}
		}
	}
}
