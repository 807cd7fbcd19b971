/*
 * Runs app downloads keyed by package name and reports their state to the rest of the app as
 * DownloadUpdateEvent posts on EventBus. Start and resume intents reuse a downloader already held
 * in downloadTasks, or submit a DownloadTask to the shared pool. That task learns the file size
 * over HTTP, preallocates the local file and messages DownloadHandler, which creates the
 * MultiThreadDownloader and stores it in the map. Pause, delete and finish mark the downloader
 * paused and drop it from the map. Delete and finish stop the service and post SignEvent(false)
 * once the map is empty.
 */
package com.ralreria.center.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ralreria.center.common.AppConstants;
import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.receiver.AppDownloadedReceiver;
import com.ralreria.center.util.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DownloadService extends Service {
    /**
     * Created by the no-argument Handler constructor while the service is constructed, so it is
     * bound to that thread's looper and its messages are handled there.
     */
    private Handler handler = new DownloadHandler();

    /**
     * Evaluated once at class load: the external storage root followed by the configured directory
     * name.
     */
    public static final String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.downloadDirName;

    /**
     * 保存正在下载的任务Map<app包名，下载MultiThreadDownloader>
     */
    private Map<String, MultiThreadDownloader> downloadTasks = new LinkedHashMap<>();
    /**
     * 下载完成广播
     */
    public static boolean receiverRegistered = false;
    /**
     * Held so onDestroy can unregister the same instance that was registered.
     */
    private AppDownloadedReceiver downloadedReceiver;
    /**
     * The static flag makes registration happen at most once until onDestroy clears it, even
     * across service instances.
     */
    private void registerDownloadReceiver(){
        if(!receiverRegistered){
            downloadedReceiver = new AppDownloadedReceiver();
            IntentFilter intentFilter = new IntentFilter("ACTION_FINISHED");
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadedReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only drive this service through startService
        // intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done before the null check so that a restart with a null intent still registers the
        // receiver.
        registerDownloadReceiver();
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        AppGame appGame;
        switch (intent.getAction()) {
            case "ACTION_START":

                appGame = (AppGame) intent.getSerializableExtra("appgame");
                // 准备下载回调
                EventBus.getDefault().post(new DownloadUpdateEvent(appGame.getAppPackName(),0,"0KB/s",appGame.getFinished(),appGame.getAppLength(),"begin"));
                String packName = appGame.getAppPackName();
                //开始下载,判断任务是否存在（第一次或者删除下载任务后）
                if (downloadTasks.containsKey(packName)) {//子线程已经在运行，只要启动即可
                    LogUtil.log(AppConstants.appName,"onStartCommand下载任务已经存在，开始执行");
                    // An existing entry means a downloader was built earlier, so it is unpaused
                    // and started again instead of probing the server.
                    MultiThreadDownloader thread = downloadTasks.get(packName);
                    thread.paused = false;
                    thread.start();
                } else {
                    LogUtil.log(AppConstants.appName,"onStartCommand下载任务不存在，重新初始化");
                    LogUtil.logError("appService....","开始下载，初始化。。。。");
                    // The downloader only enters downloadTasks after DownloadHandler receives
                    // message 100, so a second start that arrives before then submits another
                    // probe.
                    MultiThreadDownloader.threadPool.execute(new DownloadTask(appGame));
                }

                break;
            // Same flow as ACTION_START, but the event reports the "downloading" state instead of
            // "begin".
            case "ACTION_DOWNLING":
                LogUtil.log(AppConstants.appName,"onStartCommand下载继续，判断任务是否存在");
                //开始下载,判断任务是否存在（第一次或者删除下载任务后）

                appGame = (AppGame) intent.getSerializableExtra("appgame");
                EventBus.getDefault().post(new DownloadUpdateEvent(appGame.getAppPackName(),0,"0KB/s",appGame.getFinished(),appGame.getAppLength(),"downloading"));

                if (downloadTasks.containsKey(appGame.getAppPackName())) {//子线程已经在运行，只要启动即可
                    LogUtil.log(AppConstants.appName,"onStartCommand下载任务已经存在，开始执行");
                    MultiThreadDownloader thread = downloadTasks.get(appGame.getAppPackName());
                    thread.paused = false;
                    thread.start();
                } else {
                    LogUtil.log(AppConstants.appName,"onStartCommand下载任务不存在，重新初始化");
                    MultiThreadDownloader.threadPool.execute(new DownloadTask(appGame));
                }

                break;
            case "ACTION_PAUSE":
                LogUtil.log(AppConstants.appName,"onStartCommand下载暂停，将下载任务标记为暂停");

                appGame = (AppGame) intent.getSerializableExtra("appgame");

                MultiThreadDownloader pauseDownloader = downloadTasks.get(appGame.getAppPackName());
                if (pauseDownloader != null) {
                    pauseDownloader.paused = true;
                }
                // Removing the entry sends the next start or resume for this package back through
                // DownloadTask, which builds a new downloader.
                downloadTasks.remove(appGame.getAppPackName());
                break;
            case "ACTION_DELETE":

                appGame = (AppGame) intent.getSerializableExtra("appgame");
                MultiThreadDownloader deleteDownloader = downloadTasks.get(appGame.getAppPackName());
                if (deleteDownloader != null) {
                    deleteDownloader.paused = true;
                }
                downloadTasks.remove(appGame.getAppPackName());
                // Deleting also drops the stored record matched by download URL, and the event
                // resets finished bytes to 0.
                new DownloadDao(this).removeByUrl(appGame.getAppDownlUrl());
                EventBus.getDefault().post(new DownloadUpdateEvent(appGame.getAppPackName(),0, "0KB/s",0L,appGame.getAppLength(),"delete"));
                // The service stops only when no other download is still tracked.
                if (downloadTasks.isEmpty()) {
                    this.stopSelf();
                    EventBus.getDefault().post(new SignEvent(false));
                }

                break;
            case "ACTION_UPDATE":
                break;
            // A finish intent without an AppGame stops the service whether or not other downloads
            // remain.
            case "ACTION_FINISHED"://下载完毕后
                appGame = (AppGame) intent.getSerializableExtra("appgame");
                if (appGame != null) {
                    appGame.setStatusTag("Downloaded");
                    downloadTasks.remove(appGame.getAppPackName());
                    // Reports 100 percent, using the finished and total byte counts carried by the
                    // intent.
                    EventBus.getDefault().post(new DownloadUpdateEvent(appGame.getAppPackName(),100, "0KB/s",appGame.getFinished(),appGame.getAppLength(),"dled"));
                    //所有任务完成，或删除时，退出Service
                    if (downloadTasks.isEmpty()) {
                        this.stopSelf();
                        EventBus.getDefault().post(new SignEvent(false));
                    }
                } else {
                    this.stopSelf();
                }

                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onDestroy() {
        // Clearing the static flag lets the next service instance register its own receiver.
        if(receiverRegistered){
            unregisterReceiver(downloadedReceiver);
            receiverRegistered=false;
        }
        // Downloaders that are still running are flagged paused and removed through the iterator,
        // which avoids a ConcurrentModificationException. Entries already paused stay in the map.
        if (!downloadTasks.isEmpty()) {
            Iterator<String> keyIterator = downloadTasks.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                MultiThreadDownloader downloader = downloadTasks.get(key);
                if (!downloader.paused) {
                    downloader.paused = true;
                    keyIterator.remove();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Although it extends Thread, it is handed to a pool with execute, so run() executes on a pool
     * thread.
     */
    public class DownloadTask extends Thread {
        private AppGame gameInfo;
        public DownloadTask(AppGame gameInfo) {
            this.gameInfo = gameInfo;
        }
        @Override
        public void run() {
            RandomAccessFile raf = null;
            HttpURLConnection conn = null;
            Message msg = Message.obtain();
            try {
                conn = (HttpURLConnection) new URL(com.ralreria.center.util.HttpUtils.serverUrl(gameInfo.getAppDownlUrl())).openConnection();
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                // Stays -1 when the response is not 200, and also when the server sends no
                // Content-Length. In either case the early return below is taken.
                int length = -1;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    length = conn.getContentLength();
                }
                if (length < 0) {
                    // The finally block still runs after this return, so a message with what 0 is
                    // sent, and DownloadHandler has no case for it.
                    return;
                }
                File dir = new File(downloadPath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String appFileName = ApkUtil.getFileName(gameInfo.getAppDownlUrl());
                File file = new File(dir, appFileName);
                // "rwd" mode writes file content synchronously. setLength preallocates the whole
                // file, so a 5,000,000-byte response yields a 5,000,000-byte file before any data
                // arrives.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);
                // The length travels to DownloadHandler on this same AppGame object through
                // msg.obj.
                gameInfo.setAppLength(length);
                msg.what = 100;
                msg.obj = gameInfo;
            } catch (Exception e) {
                msg.what = 101;
                e.printStackTrace();
            } finally {
                // Sending from finally means the handler gets one message on every path: 100 on
                // success, 101 on an exception.
                handler.sendMessage(msg);
                try {
                    if (raf != null) {
                        raf.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the service's construction thread, so downloadTasks is filled on that thread rather
     * than on the pool thread.
     */
    public class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    AppGame gameInfo = (AppGame) msg.obj;
                    Log.v("LINILQTEST","init:"+gameInfo.toString());
                    LogUtil.log(AppConstants.appName,"初始化成功，创建下载任务，加入下载任务map");
                    // The last argument is 1, and the downloader is created here rather than in
                    // DownloadTask.
                    MultiThreadDownloader thread = new MultiThreadDownloader(DownloadService.this, gameInfo, 1);
                    // put replaces any downloader already stored under the same package name.
                    downloadTasks.put(gameInfo.getAppPackName(), thread);
                    LogUtil.log(AppConstants.appName,"启动下载任务");
                    thread.start();
                    break;
                case 101:
                    LogUtil.log(AppConstants.appName,"初始化失败");
                    break;
            }
        }
    }
}
