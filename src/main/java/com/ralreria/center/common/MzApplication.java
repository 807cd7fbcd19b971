/*
 * Application subclass that sets up crash reporting, the web-view cache and the image loader at
 * process start, and keeps the app's shared state in static fields that activities and fragments
 * read and write. Three static lists track games: downloadTasks holds unfinished downloads rebuilt
 * from the download database, downloadedTasks holds APK files found in the download folder, and
 * installedGames holds non-system apps that carry both ZTY_GAME_ID and ZTY_PACKET_ID meta-data.
 * Call loadInstalledGames before loadDownloadedApks, because the latter skips packages already in
 * installedGames. Adds, removals and status updates match entries by package name, and
 * syncInstalledState copies installed state onto a caller's game list.
 */
package com.ralreria.center.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.ValueHolder;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.DownloadThreadInfo;
import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.fragment.BaseFragment;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.fragment.GiftFrag;
import com.ralreria.center.fragment.HomeFrag;
import com.ralreria.center.fragment.NewGameFrag;
import com.ralreria.center.fragment.PiazzaFrag;
import com.ralreria.center.fragment.VideosFrag;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * Application类，全局类
 */
public class MzApplication extends Application {

    public static ArrayList<AppGame> allGames = new ArrayList<>();
    public static HomeFrag homeFrag;
    public static NewGameFrag newGameFrag;
    public static GiftFrag giftFrag;
    public static GamesFrag gamesFrag;
    public static VideosFrag videosFrag;
    public static PiazzaFrag piazzaFrag;
    public static GameListBean primaryUser;
    public static GameListBean secondaryUser;
    public static GameListBean tertiaryUser;
    public static boolean downloadsLoaded;
    public static String userId;

    public static boolean gamesLoaded;
    public static boolean isSyncing;
    public static boolean isRefreshing = false;
    public static int refreshCount = 0;
    public static boolean installedStateChanged = false;  // 已安装游戏的数量发生了变化
    public static String pendingPackage = "";


    public static int currentTabIndex;
    public static MainActivity mainActivity;
    public static BaseFragment currentFragment;
    /**
     * Rebuilt by loadDownloadTasks, where every entry starts as "pause", and kept current by
     * addDownloadTask, updateTask and removeDownloadTask.
     */
    public static ArrayList<AppGame> downloadTasks = new ArrayList<>();       // 正在下载中的APK
    /**
     * Rebuilt by loadDownloadedApks from the APK files on external storage.
     */
    public static ArrayList<AppGame> downloadedTasks = new ArrayList<>();       // 已下载完成的APK
    /**
     * Rebuilt by loadInstalledGames and compared against other lists by package name.
     */
    public static ArrayList<AppGame> installedGames = new ArrayList<>();  // 已安装的APK
    public static ArrayList<Map<Long, String>> packageVersionHistory;
    public static String channelId;
    /**
     * Default values that loadMetaDataIds overwrites with this app's own manifest meta-data.
     */
    public static String gameId = "301";             // 本应用meta-data中的ZTY_GAME_ID
    public static String packetId = "100301001";     // 本应用meta-data中的ZTY_PACKET_ID


    /**
     * Set in onCreate, so getAppContext returns null until the Application has been created.
     */
    private static Context appContext;
    public static boolean flagS = false;
    public static boolean flagT = false;
    public static boolean flagU = false;
    public static boolean flagV = false;
    public static boolean flagW = false;
    public static boolean flagX = false;
    public static boolean flagY = false;
    public static boolean flagZ = false;
    public static boolean flagA = false;
    public static int downloadCount = 0;
    public static MzApplication instance;
    /**
     * Emptied in onCreate, so it never keeps entries from an earlier process.
     */
    public static ArrayList<ValueHolder> downloadTaskList = new ArrayList<>();

    public static String lastMessage = "";
    public static boolean flagQ = false;
    public static boolean flagR = false;
    public static String account;
    /**
     * Snapshot taken once in onCreate; nothing in this class refreshes it later.
     */
    public static boolean netConnected = false;
    public static boolean usingMobileData = false;
    public static boolean pushInitialized = false;
    public static boolean flowTipShown = false;
    public static boolean needRefreshGift = false;
    public static boolean downloadPageShown = false;
    public static boolean downloadingListShown = false;
    public static boolean downloadedListShown = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is initialized first, so failures in the rest of onCreate happen after
        // it is set up.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        instance = this;
        appContext = getApplicationContext();
        netConnected = NetworkUtil.isNetworkAvailable(this);
        // 清空全局下载列表
        downloadTaskList.clear();

        // 1.网页缓存目录
        File file = new File(this.getCacheDir(), "cache_path_name");
        //2.设置缓存参数：磁盘100M，内存10M
        ren.yale.android.cachewebviewlib.config.CacheConfig cacheConfig = CacheWebView.getCacheConfig();
        // The cache is limited to 100 MB on disk (1024*1024*100 bytes) and 10 MB in memory, and it
        // lives under the app's private cache directory.
        cacheConfig.init(this, file.getAbsolutePath(), 1024 * 1024 * 100, 10 * 1024 * 1024);
        cacheConfig.enableDebug(true);

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .imageDownloader(new BaseImageDownloader(this) {
                    @Override
                    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                        // Every image URL is passed through HttpUtils.serverUrl before the loader
                        // opens its connection, so all image fetches go through that mapping.
                        return super.createConnection(HttpUtils.serverUrl(url), extra);
                    }
                }).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);

    }

    /**
     * Adds appGame only if no entry already has the same package name. The counter i reaches
     * list.size() only when the loop finishes without a match, and an empty list takes the direct
     * add branch.
     */
    private void addIfAbsent(List<AppGame> list, AppGame appGame) {
        if (list.size() != 0) {
            int i = 0;
            for (AppGame item : list) {
                if (appGame.getAppPackName().equals(item.getAppPackName())) {
                    break;
                } else {
                    i++;
                }
            }
            if (i == list.size()) {
                list.add(appGame);
            }
        } else {
            list.add(appGame);
        }
    }

    public void addDownloadTask(AppGame app) {
        addIfAbsent(downloadTasks, app);
    }

    public void addDownloadedTask(AppGame app) {
        addIfAbsent(downloadedTasks, app);
    }

    /**
     * 将已经安装的游戏状态改为安装
     */
    public static void markInstalled(String packName) {
        // Does not stop at the first match, so every downloaded entry with that package name is
        // marked installed.
        for (AppGame appGame : downloadedTasks) {
            if (appGame.getAppPackName().equals(packName)) {
                appGame.setStatusTag("installed");
            }
        }
    }

    /**
     * Rebuilds downloadTasks from the thread records stored by DownloadDao. Each run of
     * consecutive records that share a download URL becomes one paused task.
     */
    public void loadDownloadTasks() {
        DownloadDao dao = new DownloadDao(this);
        // 查询数据库中的下载线程信息
        List<DownloadThreadInfo> threadInfos = dao.queryByUrl(null);
        downloadTasks.clear();
        // 同一下载地址的线程合并为一个暂停中的任务
        int len = threadInfos.size();
        if (len != 0) {
            String name = "";
            DownloadThreadInfo thread = threadInfos.get(0);
            // Merging relies on records with the same URL being adjacent. For example, records
            // A(10 of 0-100), A(20 of 100-200), B(5 of 0-50) give task A with finished 30 and
            // length 200, and task B with finished 5 and length 50.
            for (int j = 0; j < len; ) {
                int finished = 0;
                long appLength = 0;
                while (thread.getDownloadUrl().equals(threadInfos.get(j).getDownloadUrl())) {
                    finished += threadInfos.get(j).getFinished();
                    appLength += (threadInfos.get(j).getEnd() - threadInfos.get(j).getStart());
                    j++;
                    // Stops at the end of the list so the while condition never calls
                    // threadInfos.get(len).
                    if (j == len) {
                        break;
                    }
                }
                AppGame game = new AppGame();
                game.setAppDownlUrl(thread.getDownloadUrl());
                game.setAppPackName(thread.getPackageName());
                game.setAppName(thread.getGameName());
                // Removes the site host prefix from the stored content and icon URLs, so the task
                // keeps only the path part.
                game.setAppContUrl(thread.getContentUrl().replace("http://www.gamecenter.example", ""));
                game.setAppIconUrl(thread.getPicUrl().replace("http://www.gamecenter.example", ""));
                game.setFinished(finished);
                game.setAppLength(appLength);
                game.setStatusTag("pause");
                name = name + "----" + game.getAppName();
                downloadTasks.add(game);
                // Leaves the outer loop after the last record, before threadInfos.get(j) would
                // read past the end.
                if (j == len) {
                    break;
                }
                // The first record of the next URL becomes the key that the next group is compared
                // against.
                thread = threadInfos.get(j);
            }
        } else {
            LogUtil.log(AppConstants.appName, "初始化下载任务列表完成,没有正在下载的游戏");
        }

    }


    /**
     * 扫描 sd卡中的下载路径下的文件；
     * 如果路径不存在，则不添加到已下载列表中
     */
    public void loadDownloadedApks() {
        // Assigning the APK path to sourceDir and publicSourceDir, as done below, lets loadLabel
        // read the label from the uninstalled archive rather than from an installed package.
        downloadedTasks.clear();
        File dir = new File(Environment.getExternalStorageDirectory() + AppConstants.downloadDirName);
        String name = "";
        if (dir.exists()) {
            File[] files = dir.listFiles();
            PackageManager pm = getPackageManager();
            if (files != null) {
                for (File apk : files) {
                    String apkName = apk.getName();
                    // Only files ending in .apk are parsed; a file the package manager cannot read
                    // returns null info and is skipped.
                    if (apkName.endsWith(".apk")) {
                        String apkPath = apk.getAbsolutePath();
                        long apkSize = apk.length();
                        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                                PackageManager.GET_ACTIVITIES);
                        if (info != null) {
                            ApplicationInfo appInfo = info.applicationInfo;
                            appInfo.sourceDir = apkPath;
                            appInfo.publicSourceDir = apkPath;
                            String packageName = info.packageName;
                            String appName = appInfo.loadLabel(pm).toString();
                            // 若已安装列表中无此包名，则添加
                            if (!containsPackage(packageName, installedGames)) {
                                AppGame game = new AppGame();
                                game.setAppName(appName);
                                game.setAppVersion(info.versionName);
                                game.setAppPackName(packageName);
                                // Stores only the file name, not a URL, as the download address of
                                // a found APK.
                                game.setAppDownlUrl(apkName);
                                // Marks the entry complete.
                                game.setFinished(100);
                                game.setAppLength(apkSize);
                                game.setAppTypeStr("网游");
                                String appSize = "未知大小";
                                String sourcePath = info.applicationInfo.publicSourceDir;
                                if (sourcePath != null && !sourcePath.isEmpty()) {
                                    File file = new File(sourcePath);
                                    long length = file.length();
                                    game.setAppLength(length);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // Converts bytes to megabytes with two decimals; for example,
                                    // 5,242,880 bytes gives "5.00".
                                    double v = (double) (length) / 1024.0 / 1024.0;
                                    appSize = df.format(v);
                                }
                                game.setAppSize(appSize);
                                game.setStatusTag("Downloaded");
                                name = name + "___" + game.getAppName() + "包名："
                                        + game.getAppPackName();
                                downloadedTasks.add(game);
                            }
                        }
                    }
                }
            }
        }
        LogUtil.log(AppConstants.appName, "初始化已下载的列表完成,已下载的游戏有：" + name);
    }

    /**
     * 获取手机上所有已安装应用集合，如果这些应用包含自己定义的meta data数据，就用AppGame实体类保存起来
     */
    public void loadInstalledGames() {
        // Collects every installed app that declares both meta-data keys and skips this app's own
        // package and system apps.
        installedGames.clear();
        PackageManager pm = getPackageManager();
        List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
        for (PackageInfo info : pkgInfos) {
            if (info.packageName.equals("com.ralreria.center")) {
                continue;
            }
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(info.packageName, PackageManager.GET_META_DATA);
                // 判断是否是系统应用，是则不添加，跳过
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                // 有些应用中提前预留好了mate data数据（用于判断这个应用是否自己的包，是的话就保存相应信息，不是就跳过）
                Bundle metaData = applicationInfo.metaData;
                AppGame ga;
                // Both keys must be present; a key that is present but has a null value is dropped
                // by the null check below.
                if (metaData != null && (metaData.containsKey("ZTY_GAME_ID") && metaData.containsKey("ZTY_PACKET_ID"))) {
                    String gameId = metaData.get("ZTY_GAME_ID") != null ? metaData.get("ZTY_GAME_ID").toString() : null;
                    String packetId = metaData.get("ZTY_GAME_ID") != null ? metaData.get("ZTY_PACKET_ID").toString() : null;
                    if (gameId == null || packetId == null) {
                        continue;
                    }
                    ga = new AppGame();
                    ga.setAppVersion(info.versionName);
                    ga.setAppPackName(info.packageName);
                    ga.setStatusTag("installed");
                    ga.setAppName(info.applicationInfo.loadLabel(pm).toString());
                    ga.setAppIcon(ImageUtils.convertDrawable(info.applicationInfo.loadIcon(getPackageManager())));
                    ga.setAppTypeStr("网游");
                    String appSize = "未知大小";
                    if (applicationInfo.publicSourceDir != null && !applicationInfo.publicSourceDir.isEmpty()) {
                        int length = (int) new File(applicationInfo.publicSourceDir).length();
                        ga.setAppLength(length);
                        DecimalFormat df = new DecimalFormat("0.00");
                        double v = (double) (length) / 1024.0 / 1024.0;
                        appSize = df.format(v);
                    }
                    ga.setAppSize(appSize);
                    installedGames.add(ga);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        LogUtil.log(AppConstants.appName, "初始化已安装列表完成,已安装的游戏有：" + installedGames.size());
    }

    /**
     * 判断当前已安装列表如果已经有packname，那么久认为是当前已安装应用
     */
    private boolean containsPackage(String pack, ArrayList<AppGame> installedGames) {
        if (installedGames.size() == 0) {
            return false;
        }
        boolean flag = false;
        for (int i = 0; i < installedGames.size(); i++) {
            if (pack.equals(installedGames.get(i).getAppPackName())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 更新下载任务的进度、长度和下载状态
     */
    public static void updateTask(AppGame app, String state) {
        for (AppGame appGame : downloadTasks) {
            if (appGame.getAppPackName().equals(app.getAppPackName())) {
                appGame.setFinished(app.getFinished());
                // 长度还是0的时候，用传入的长度
                if (appGame.getAppLength() == 0) {
                    appGame.setAppLength(app.getAppLength());
                }
                if (state != null) {
                    appGame.setStatusTag(state);
                    break;
                }
            }
        }
    }

    public void removeDownloadTask(AppGame app) {
        removeFromList(downloadTasks, app);
    }

    public void removeDownloadedTask(AppGame app) {
        removeFromList(downloadedTasks, app);
    }

    /**
     * Removes only the first entry with app's package name; i equal to list.size() means nothing
     * matched, and the list is left unchanged. It locks on this application object.
     */
    private synchronized void removeFromList(List<AppGame> list, AppGame app) {
        if (list.size() != 0) {
            int i = 0;
            for (AppGame item : list) {
                if (app.getAppPackName().equals(item.getAppPackName())) {
                    break;
                } else {
                    i++;
                }
            }
            if (i != list.size()) {
                list.remove(i);
            }
        }
    }

    /**
     * 已安装列表发生了变化时，同步游戏列表中的安装状态
     */
    public static ArrayList<AppGame> syncInstalledState(ArrayList<AppGame> allGames) {
        int num = 0;
        // 统计传进来的游戏列表中已安装的数量
        for (AppGame allGame : allGames) {
            if (allGame.getStatusTag().equals("installed")) {
                num++;
            }
        }
        // For example, 2 tagged entries against 3 installed games: all entries are reset to
        // "normal", then every entry whose package is in installedGames is tagged "installed".
        if (installedGames.size() != num && installedGames.size() > 0) {
            installedStateChanged = true;
            // 先全部设为普通状态，再把对比上已安装的设为"已安装"状态
            for (AppGame allGame : allGames) {
                allGame.setStatusTag("normal");
            }
            // 与手机上的已安装应用列表进行比较
            for (int i = 0; i < installedGames.size(); i++) {
                for (int j = 0, len = allGames.size(); j < len; j++) {
                    if (installedGames.get(i).getAppPackName().equals(allGames.get(j).getAppPackName())) {
                        allGames.get(j).setStatusTag("installed");
                    }
                }
            }

        } else if (installedGames.size() != num && installedGames.size() == 0) {
            // 将所有已安装状态改为正常安装状态（游戏列表中发生了卸载游戏）
            installedStateChanged = true;
            for (AppGame allGame : allGames) {
                if (allGame.getStatusTag().equals("installed")) {
                    allGame.setStatusTag("normal");
                }
            }

        }
        return allGames;
    }


    /**
     * 获取application的context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 从本应用的meta data读取游戏ID和包ID
     */
    public void loadMetaDataIds() {
        PackageManager pm = getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            gameId = String.valueOf(applicationInfo.metaData.get("ZTY_GAME_ID"));
            packetId = String.valueOf(applicationInfo.metaData.get("ZTY_PACKET_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
