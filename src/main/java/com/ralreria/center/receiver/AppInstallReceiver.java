/*
 * Reacts to package install, replace and removal broadcasts. After an install or replace it resets
 * NetworkUtil's install state, posts an installed DownloadUpdateEvent for the package on EventBus,
 * and may delete the APK depending on a user setting. After a removal it reloads the
 * installed-game list and notifies each registered GameNumListener.
 */
package com.ralreria.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.ralreria.center.callback.GameNumListener;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.util.ApkInstaller;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听应用安装、卸载。
 */
public class AppInstallReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared across every receiver instance; this class only adds to it and never
     * removes a listener.
     */
    public static ArrayList<GameNumListener> gameNumListeners = new ArrayList<>();

    public static void addGameNumListener(GameNumListener gameNumListener) {
        gameNumListeners.add(gameNumListener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {


            // The data string has the form package:<name>, so stripping the prefix leaves the bare
            // name, e.g. package:com.example.game becomes com.example.game.
            String packageName = intent.getDataString().replace("package:", "");
            intent.getPackage();



            ToastUtil.showToast(context, packageName, Toast.LENGTH_SHORT);

            NetworkUtil.installState = 0;
            // The event carries the package name with progress fixed at 100, status installed, and
            // both size values at 0.
            EventBus.getDefault().post(new DownloadUpdateEvent(packageName, 100, "0", 0L, 0L, "installed"));
            LogUtil.log(AppConstants.appName, "AppInstallReceiver中onReceive界面更新packageName：" + packageName);

            String path = Environment.getExternalStorageDirectory() +AppConstants.downloadDirName;
            File dir = new File(path);

            // The download directory is searched for this package's APK only when the user's
            // delete-after-install setting is on.
            if (UserManager.isDeleteAfterInstall(context)) {
            	ApkInstaller.deleteApkFile(context, dir, packageName);
            }

        }

        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            intent.getDataString().replace("package:", "");
            // Listeners are notified only after the reload call returns, so they can read the
            // refreshed game list.
            MzApplication.instance.loadInstalledGames();

            //更新游戏数目
            for (GameNumListener gameNumListener : gameNumListeners) {
                gameNumListener.updateGameNum();
            }
        }
    }
}
