/*
 * On a download-finished broadcast, resolves the APK file path, asks NetworkUtil to install that
 * file, and then starts DownloadService with ACTION_FINISHED.
 */
package com.ralreria.center.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.service.DownloadService;
import com.ralreria.center.util.NetworkUtil;

import java.util.Map;

/**
 * 用于接收指定下载任务的ID下载完成的广播
 */
public class AppDownloadedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		AppGame appGameTmp = null;
		String appDownFilePath = "";
		// An id of -1 means the intent carried no DownloadManager id; the path is then derived
		// from the serialized AppGame's download URL, so the appgame extra must be present.
		if(downloadId== -1){
			appGameTmp=(AppGame)intent.getSerializableExtra("appgame");
			appDownFilePath=ApkUtil.getApkPath(appGameTmp.getAppDownlUrl());
		}else{
		
			//在下载记录中查找该下载任务对应的文件路径
			for(Map<Long,String> map:MzApplication.packageVersionHistory){
				if(map.containsKey(downloadId)){
					appDownFilePath=map.get(downloadId);
				}
			}
		}
		
		NetworkUtil.installApk(context,appDownFilePath);
		Intent serviceIntent = new Intent(context, DownloadService.class);
		serviceIntent.setAction("ACTION_FINISHED");
		serviceIntent.putExtra("appgame", appGameTmp);
		context.startService(serviceIntent);
		
	}
}
