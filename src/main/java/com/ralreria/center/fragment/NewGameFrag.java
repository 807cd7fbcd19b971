/*
 * Hosts the activity-center web page in a WebView and connects it to the app's native download,
 * login, real-name verification and gift features. Every load goes through tryConnect, which
 * checks the URL on a UrlCheckThread before the WebView loads it. The WebViewClient then sends
 * links to detail pages, payment apps or login, and it shows or hides the loading animation and
 * the retry button. The page calls into Java through the Contact object, registered as ContactJS.
 * Java pushes download states back by running changeText_subPage and changeText_subPage1 scripts
 * with a button label. Download state is kept in MzApplication lists and in a GameListBean cached
 * under activity_cont, while RegStatus carries the verification status between the server replies,
 * the dialogs and the page.
 */
package com.ralreria.center.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.ActHallActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.H5DetailsPageActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.widgets.NumberImageView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Pull-to-refresh and load-more gestures from swipeToLoadLayout both reach this class and are
 * passed on to page scripts.
 */
public class NewGameFrag extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Request code handled in onActivityResult; a RESULT_OK return with it only refreshes the
     * download count on iv_down.
     */
    private static final int GOTO_DOWNLOAD = 4;
    /**
     * Static, so every instance shares it; when it is non-null, it is asked to recheck gold after
     * a gift that costs gold returns a readable code.
     */
    private static ActHallActivity.GoldChecker mCheckGold;
    @ViewById(R.id.iv_down)
    public NumberImageView iv_down;
    @ViewById(R.id.iv_msg)
    public ImageView iv_msg;
    @ViewById(R.id.tv_top_content)
    public TextView tv_top_content;
    /**
     * Copied from the verification screen's authenResult extra in onActivityResult just before
     * mHandlerDialog reads it; compared there with "-2", "0", "-1", "1", "" and "signError".
     */
    public String authenResult;
    /**
     * The forced-verification dialog built by showSubmitDialog; a new one replaces it on each
     * call, and mHandlerDialog dismisses it when a verification result comes back.
     */
    Dialog dialogSubmt;
    @ViewById(R.id.wv_jinpin_play)
    public WebView wv_jinpin_play;
    @ViewById(R.id.online_error_btn_retry)
    public RelativeLayout online_error_btn_retry;
    @ViewById(R.id.lv_loading_anim)
    public LoadingView lv_loading_anim;
    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;
    // 最后加载的资源地址
    String ReqUrl = "";
    /**
     * Taken from the forceauthen field of the real-name status reply. When it equals "yes",
     * closing the forced-verification dialog sets RegStatus to "beginCollectData" instead of
     * clearing it.
     */
    String forceAuthen;
    /**
     * True only after onPageFinished on a load with no main-frame error. The loading timeout and
     * the retry button check it, and getFragStaus returns it.
     */
    private boolean isFinish = false;
    /**
     * Reset to true at each page start and on each retry tap, and set false by either
     * onReceivedError; onPageFinished reads it to choose between showing and hiding the retry
     * button.
     */
    public boolean isSuccess = true;
    /**
     * Unread-message dot bound to iv_msg. A new one replaces it each time unread messages are
     * reported, and it is hidden when the message screen opens or a false FlagHolder arrives while
     * the user is logged in.
     */
    private Badge badge;
    /**
     * Set when the page follows a loginOut.do link while the user is logged in. While it is true,
     * mzact links skip the login wrapping, and the next back press on an activity page steps two
     * entries back and clears it.
     */
    private boolean isLogoutclick = false;
    /**
     * Start page of the activity center. Links whose rewritten form does not contain this string
     * open in H5DetailsPageActivity instead of this WebView.
     */
    public String URL = "https://game.platform.example/plat/webApp/active";
    /**
     * The most recent game parsed from the page's downLoadGame call.
     */
    private AppGame appGame = null;
    /**
     * Loading-timeout timer created by getOpenTimer on every page start; it is cancelled when the
     * page finishes or when the timeout fires.
     */
    private Timer timer;
    /**
     * Recorded by isCanGetGift for the pending gift request, so that getGiftHandler knows whether
     * to ask mCheckGold to recheck the gold balance.
     */
    private boolean isCostGold;
    /**
     * Request code for the verification result; onActivityResult re-requests the status and
     * applies the returned authenResult when it sees this code with RESULT_OK.
     */
    public static final int GOFORSTATUS = 1;
    /**
     * Static, so shared across instances. It holds the last real-name verification status, and the
     * page reads it through getRecongitionStatus. Values set in this class are "beginCollectData",
     * "0", "-1", "-2", "1", "closed", "signError", "negation" and the empty string.
     */
    public static String RegStatus = "";
    /**
     * Failing URL reported by the older onReceivedError callback.
     */
    public String FailingUrl = "";

    /**
     * Receives what 1 from the getOpenTimer task when a page has not finished within 10 seconds,
     * then hides the loading animation and stops the timer. Built with no Looper argument, so it
     * runs on the thread that creates the fragment.
     */
    Handler loadingTimeoutHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                lv_loading_anim.setVisibility(View.GONE);
                timer.cancel();
                timer.purge();
            }
        }
    };

    /**
     * Handles the real-name status reply requested by goRecognition. What 1 carries the response
     * text and what 2 reports a failed request.
     */
    private Handler mHandlerReg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                    // Each known result string is copied into RegStatus, and an unknown or missing
                    // result leaves RegStatus as it was. For example,
                    // {"result":"0","forceauthen":"no"} sets RegStatus to "0", sets forceAuthen to
                    // "no" and turns on isCanGetGift.
                    String regResult = obj.optString("result");
                    // optString gives an empty string for a missing key, so forceAuthen is not
                    // null after any reply that parses.
                    forceAuthen = obj.optString("forceauthen");
                    if (regResult.equals("beginCollectData")) {
                        RegStatus = "beginCollectData";
                    }
                    if (regResult.equals("0")) {
                        RegStatus = "0";
                        isCanGetGift = true;
                    }
                    if (regResult.equals("-1")) {
                        RegStatus = "-1";
                    }
                    if (regResult.equals("1")) {
                        RegStatus = "1";
                    }
                    if (regResult.equals("closed")) {
                        RegStatus = "closed";
                    }
                    if (regResult.equals("signError")) {
                        RegStatus = "signError";
                    }
                    if (regResult.equals("negation")) {
                        RegStatus = "negation";
                    }
                }
                break;
                case 2:
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用于处理子游戏界面返回和home部分刷新
     *
     * @param event
     */
    public void dealSubEventDL(DownloadUpdateEvent event) {
        LogUtil.log("NewGameFrag", "enter-dealSubEventDL");

        // Looks the game up by package name in MzApplication.allGames and takes the first match;
        // events for packages that are not in that list are ignored.
        String pakName = event.getPackageName();
        AppGame temp = null;
        for (int i = 0; i < MzApplication.allGames.size(); i++) {

            if (MzApplication.allGames.get(i).getAppPackName().equals(pakName)) {
                temp = MzApplication.allGames.get(i);

                break;
            }
        }

        if (temp == null) {
            return;
        }

        // Each status updates the game's tag and progress, the shared download lists, the matching
        // allGames entry, and then the page button through changeText_subPage1. The label names
        // the next action: 暂停 while downloading, 安装 once downloaded, 进入 once installed, 下载 after a
        // delete and 继续 when paused.
        switch (event.getStatus()) {
            // 1: begin 2: downloading 3: dled 4: installed 5:delete ; 0: pause
            case "begin":
                LogUtil.logError("NewGameFrag", "enter-dealEventDL-Status_Begin");
                temp.setStatusTag("downloading");
                temp.setFinished(event.getFinished());

                MzApplication.instance.addDownloadTask(temp);
                MzApplication.updateTask(temp, "downloading");

                setAppStatusById_SubGame(temp.getAppId(), "downloading");
                // The app id goes into the script unquoted and the label quoted; for example, id
                // 12 gives javascript:changeText_subPage1(12,'暂停').
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "暂停" + "')");
                break;
            case "downloading":
                temp.setFinished(event.getFinished());
                // Progress events also refresh the total length; the status tag is not changed in
                // this case.
                temp.setAppLength(event.getLength());
                MzApplication.updateTask(temp, null);

                setAppStatusById_SubGame(temp.getAppId(), "downloading");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "暂停" + "')");
                break;
            case "dled":
                temp.setStatusTag("Downloaded");
                setAppStatusById_SubGame(temp.getAppId(), "Downloaded");
                temp.setFinished(event.getFinished());
                // Moves the game from the active download list to the downloaded list before the
                // label switches to install.
                MzApplication.instance.removeDownloadTask(temp);
                MzApplication.instance.addDownloadedTask(temp);

                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "安装" + "')");
                break;
            case "installed":
                temp.setStatusTag("installed");
                setAppStatusById_SubGame(temp.getAppId(), "installed");
                temp.setFinished(event.getFinished());
                // Records the package as installed in MzApplication so that later status lookups
                // report it.
                MzApplication.markInstalled(temp.getAppPackName());

                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "进入" + "')");
                break;
            case "delete":

                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                temp.setStatusTag("normal");
                setAppStatusById_SubGame(temp.getAppId(), "normal");
                // Progress goes back to 0 together with the normal tag, and the game leaves the
                // active download list.
                temp.setFinished(0);
                MzApplication.instance.removeDownloadTask(temp);
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "下载" + "')");

                break;
            case "pause":
                temp.setStatusTag("pause");
                temp.setFinished(event.getFinished());
                MzApplication.updateTask(temp, "pause");
                setAppStatusById_SubGame(temp.getAppId(), "pause");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "继续" + "')");

                break;
            default:
                break;
        }
    }

    /**
     * 用于处理活动中心界面返回和home部分刷新
     *
     * @param event
     */
    private void dealEventDL(DownloadUpdateEvent event) {
        LogUtil.logError("NewGameFrag", "enter-dealEventDL");

        String pakName = event.getPackageName();
        AppGame temp = findAppByPackgeName(pakName);
        if (temp == null) {
            return;
        }
        // Status handling is the same as in dealSubEventDL, except that MzApplication.allGames is
        // not touched and each label goes to both changeText_subPage and changeText_subPage1.
        switch (event.getStatus()) {
            // 1: begin 2: downloading 3: dled 4: installed 5:delete ; 0: pause
            case "begin":
                LogUtil.logError("NewGameFrag", "enter-dealEventDL-Status_Begin");
                temp.setStatusTag("downloading");
                temp.setFinished(event.getFinished());

                MzApplication.instance.addDownloadTask(temp);
                MzApplication.updateTask(temp, "downloading");

                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "暂停" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "暂停" + "')");
                break;
            case "downloading":
                temp.setFinished(event.getFinished());
                temp.setAppLength(event.getLength());
                MzApplication.updateTask(temp, null);

                // The label is pushed once for each download task whose app id matches this game.
                for (int i = 0; i < MzApplication.downloadTasks.size(); i++) {
                    if (MzApplication.downloadTasks.get(i).getAppId() == temp.getAppId()) {
                        wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "暂停" + "')");
                        wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "暂停" + "')");
                    }
                }

                break;
            case "dled":
                temp.setStatusTag("Downloaded");
                MzApplication.instance.removeDownloadTask(temp);
                MzApplication.instance.addDownloadedTask(temp);

                temp.setFinished(event.getFinished());

                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "安装" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "安装" + "')");
                break;
            case "installed":
                temp.setStatusTag("installed");
                temp.setFinished(event.getFinished());
                MzApplication.markInstalled(temp.getAppPackName());

                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "进入" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "进入" + "')");
                break;
            case "delete":

                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                temp.setStatusTag("normal");
                temp.setFinished(0);
                MzApplication.instance.removeDownloadTask(temp);
                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "下载" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "下载" + "')");
                break;
            case "pause":
                temp.setStatusTag("pause");
                temp.setFinished(event.getFinished());

                MzApplication.updateTask(temp, "pause");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + temp.getAppId() + ",'" + "继续" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + temp.getAppId() + ",'" + "继续" + "')");
                break;
            default:
                break;
        }
    }

    public class Contact {

        @JavascriptInterface
        public String getRecongitionStatus() {
            // Lets the page poll the status last set by a server reply, a dialog close or a
            // verification result.
            return RegStatus;
        }

        // 强制认证
        @JavascriptInterface
        public void showDialog() {
            // Clears RegStatus before the dialog appears, so the page reads an empty status until
            // the dialog closes or a result arrives.
            RegStatus = "";

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSubmitDialog();
                }
            });

        }

        // 提示信息
        @JavascriptInterface
        public void ToastInApp(final String info) {

            // A null context shows up here as a NullPointerException and is only logged, so the
            // bridge call returns normally.
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(context, info, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 是否登陆，刷新
        @JavascriptInterface
        public boolean isRefresh() {

            // Always answers false to the page.
            return false;
        }

        // 是否登陆
        @JavascriptInterface
        public boolean isLogin() {

            // Returns MzApplication.flagS, the same flag this class checks before messages, gifts
            // and mzact login links.
            if (MzApplication.flagS) {
                return true;
            } else {
                return false;
            }
        }

        // 获取用户名
        @JavascriptInterface
        public String getUserName() {
            // Returns an empty string instead of null when no user is stored.
            UserInfo user = UserManager.getUserInfo(context);
            return user == null ? "" : user.getAccount();
        }

        @JavascriptInterface
        public void cancelRefresh() {
            // Lets the page end the load-more indicator early instead of waiting for the 3-second
            // timer in onLoadMore.
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (swipeToLoadLayout.isLoadingMore()) {
                            swipeToLoadLayout.setLoadingMore(false);
                        }

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        //  初始化从服务器获取的游戏按当前下载列表返回状态
        @JavascriptInterface
        public String initGame(String gameName, String packageName) {

            //已安装的游戏
            LogUtil.log("已安装的游戏", "" + MzApplication.installedGames.size());
            // Lookup order is the installed list first, then the cached GameListBean, and "normal"
            // otherwise. For example, a package found in installedGames returns "installed"
            // without reading the cache.
            if (MzApplication.installedGames.size() > 0) {
                List<AppGame> temp = MzApplication.installedGames;
                for (int i = 0; i < temp.size(); i++) {
                    AppGame appGame = temp.get(i);

                    if (packageName.equals(appGame.getAppPackName())) {
                        return "installed";
                    }
                }
            }
            //如果己安装不在缓存中

            Object cacheObj = CacheManager.get(context).getAsObject("activity_cont");
            // Reading the cache also replaces MzApplication.primaryUser with the cached copy and
            // syncs its installed states; the cache is written back only when that sync sets
            // installedStateChanged.
            if (cacheObj != null) {
                //判断是否己安装
                GameListBean temp = (GameListBean) cacheObj;
                MzApplication.primaryUser = temp;
                ArrayList<AppGame> subGames = MzApplication.primaryUser.getGames();
                MzApplication.syncInstalledState(subGames);
                if (MzApplication.installedStateChanged) {
                    MzApplication.primaryUser.setGames(subGames);
                    CacheManager.get(context).put("activity_cont", MzApplication.primaryUser);
                }
                for (int i = 0; i < subGames.size(); i++) {
                    AppGame appGame = subGames.get(i);
                    if (packageName.equals(appGame.getAppPackName())) {
                        LogUtil.log("3应用状态为--->", appGame.getStatusTag());
                        // Returns the stored tag as it is, such as downloading, pause, Downloaded
                        // or installed.
                        return appGame.getStatusTag();
                    }
                }
            }
            //activityPage's initial state is :"normal"
            return "normal";
        }

        //  游戏下载控制 & 初始化游戏状态
        @JavascriptInterface
        public void downLoadGame(final String gameJsonStr) {
            LogUtil.log("downLoadGame", "AppGameJsonStr=" + gameJsonStr);

            // Parses the page's game JSON into appGame, adds it to the cached list if its id is
            // new, then runs the same network check and status action as a native tap. Any error
            // while parsing or acting is printed and dropped.
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(gameJsonStr);

                            appGame = new AppGame(obj);
                            isAddForACache(appGame);
                            goDownLoadGame(appGame);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * js调用客户端方法
         *
         * @param htmlContent
         */
        @JavascriptInterface
        public void getHtmlContent(final String htmlContent) {
            // Only logs the content that the page passes in.
            LogUtil.logError("网页内容", htmlContent);
            LogUtil.log("getHtmlContent", htmlContent);
        }

        @JavascriptInterface
        public void log(String TAG, String message) {
            LogUtil.logError(TAG, message);
        }

        @JavascriptInterface
        public boolean isGetGift(String giftId, String requirement, int goldCodeNeeded) {
            // Returns true only when a gift request was actually sent; see isCanGetGift for the
            // requirement codes.
            return isCanGetGift(giftId, requirement, goldCodeNeeded);
        }

        // 打开下载管理页面
        @JavascriptInterface
        public void turnToAppDownLoad(final String pageName) {
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            // Opens the download manager with a null appgame extra; pageName is
                            // not used.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appgame", null);
                            ActivityNavigator.startActivity(context, DownloadActivity.class, bundle);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void initTopCountent(final String content) {
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Lets the page set the title text shown above the WebView.
                        tv_top_content.setText(content);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void initSubGame(String appId) {
            // Only sets MzApplication.isRefreshing; while it is set, onUpdate sends download
            // events to dealSubEventDL. appId is not used.
            MzApplication.isRefreshing = true;

        }

        @JavascriptInterface
        public void turnToAppLogin() {
            // Starts login with request code 0; onActivityResult takes no action for that code.
            ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
        }

    }

    /**
     * Maps the game's stored status to a code (pause 0, normal 1, downloading 2, installed 3,
     * Downloaded 4, anything else -1, which does nothing) and runs the matching action. A paused
     * game resumes, a new one starts, a downloading one pauses, an installed one launches and a
     * downloaded one is passed to the installer. The page label is updated to match.
     */
    public void doBaseStatus(AppGame temp) {
        int appId = temp.getAppId();
        String tempStatus = getAppStatusByPageName(temp.getAppPackName());
        PrefsHelper prefHelper = new PrefsHelper(context);
        int status;
        switch (tempStatus) {
            case "normal":
                status = 1;
                break;
            case "downloading":
                status = 2;
                break;
            case "pause":
                status = 0;
                break;
            case "installed":
                status = 3;
                break;
            case "Downloaded":
                status = 4;
                break;
            default:
                status = -1;
                break;
        }
        switch (status) {
            case 0:
                // While the saveflow preference is on (true when unset), resuming is refused on
                // mobile data and when getNetworkType returns an empty string, each case with its
                // own toast.
                if (prefHelper.getBoolean("saveflow", true)) {
                    String NetworkType = NetworkUtil.getNetworkType(context);
                    if (NetworkType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (NetworkType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                temp.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "继续下载");
                ToastUtil.showToast(context, "继续下载" + temp.getAppName(), Toast.LENGTH_SHORT);
                // ACTION_START resumes the existing task; unlike the normal case, the game is not
                // added to downloadTasks again.
                ApiClient.startDownloadService(context, "ACTION_START", temp);
                temp.setStatusTag("downloading");

                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + appId + ",'" + "暂停" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + appId + ",'" + "暂停" + "')");
                break;

            case 1:

                if (prefHelper.getBoolean("saveflow", true)) {
                    String NetworkType = NetworkUtil.getNetworkType(context);
                    if (NetworkType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (NetworkType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                temp.setStatusTag("downloading");
                MzApplication.instance.addDownloadTask(temp);

                ApiClient.startDownloadService(context, "ACTION_START", temp);
                ToastUtil.showToast(context, "下载" + temp.getAppName(), Toast.LENGTH_SHORT);
                // Posts SignEvent(true) on the default EventBus after a new download starts.
                EventBus.getDefault().post(new SignEvent(true));

                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + appId + ",'" + "暂停" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + appId + ",'" + "暂停" + "')");
                break;

            case 2:
                LogUtil.log(AppConstants.appName, "暂停下载");
                temp.setStatusTag("pause");
                MzApplication.updateTask(temp, "downloading");
                ApiClient.startDownloadService(context, "ACTION_PAUSE", temp);
                ToastUtil.showToast(context, "暂停下载" + temp.getAppName(), Toast.LENGTH_SHORT);

                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + appId + ",'" + "继续" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + appId + ",'" + "继续" + "')");
                break;

            case 3:
                LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                // Launches the installed game by package name and drops it from the active
                // download list.
                NetworkUtil.launchApp(context, temp.getAppPackName());
                MzApplication.instance.removeDownloadTask(temp);
                //改变页面状态
                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + appId + ",'" + "进入" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + appId + ",'" + "进入" + "')");
                break;
            case 4:
                // Marks the package installed, then hands the APK path that ApkUtil derives from
                // the download URL to the installer.
                MzApplication.markInstalled(temp.getAppPackName());
                wv_jinpin_play.loadUrl("javascript:changeText_subPage(" + appId + ",'" + "安装" + "')");
                wv_jinpin_play.loadUrl("javascript:changeText_subPage1(" + appId + ",'" + "安装" + "')");
                NetworkUtil.installApk(context, ApkUtil.getApkPath(temp.getAppDownlUrl()));
                break;
            default:
                break;
        }
    }

    /**
     * Returns isFinish: true only after the last page load finished without a main-frame error.
     */
    public boolean getFragStaus() {
        return isFinish;
    }


    /**
     * With no network, only a toast is shown. When getNetworkType reports "wifi", the action runs
     * at once. Otherwise, a confirmation dialog is shown unless MzApplication.flagX is already
     * set; accepting the dialog sets flagX, so later calls skip the dialog.
     */
    public void goDownLoadGame(final AppGame appGame) {

        if (NetworkUtil.isNetworkAvailable(context)) {
            if (NetworkUtil.getNetworkType(context) == "wifi") {

                doBaseStatus(appGame);

            } else {

                if (MzApplication.flagX) {
                    doBaseStatus(appGame);

                } else {
                    final Dialog dialog = new Dialog(context, R.style.dialog_pull_down);
                    dialog.setCancelable(true);
                    View view = LayoutInflater.from(context).inflate(R.layout.download_weifi_dialog, null);
                    dialog.setContentView(view);
                    Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
                    bt_cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    Button bt_sure = (Button) view.findViewById(R.id.bt_sure);
                    bt_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MzApplication.flagX = true;

                            doBaseStatus(appGame);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        } else {
            ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 展示未读消息
     */
    private void dealSucRet(boolean havaMsgUnReaded) {

        // Any older badge is hidden before a new one is bound, so repeated calls do not leave
        // several dots; the empty badge text makes it a plain dot. With no unread messages, the
        // icon is replaced with msg_heichu instead.
        if (havaMsgUnReaded) {
            if (badge != null) {
                badge.hide(false);
            }
            badge = new QBadgeView(context);
            badge.bindTarget(iv_msg);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeText("");
            badge.setBadgePadding(5.0F, true);
        } else {
            iv_msg.setImageDrawable(getResources().getDrawable(R.drawable.msg_heichu));
        }
    }

    /**
     * 即刻显示下载数量
     */
    private void showDownloadNum() {

        // Shows the number of entries in MzApplication.downloadTasks, which includes paused
        // downloads that are still in the list.
        int size = MzApplication.downloadTasks.size();
        iv_down.setNum(size);

    }

    /*
     * 终止刷新
     */
    private void stopRefresh() {
        // Clears both indicators; called from onPause, from page finish and from both error
        // callbacks.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Returns true when the WebView used the back press, and false to let the host handle it. If
     * the last loaded resource is exactly URL, the press is swallowed without navigating. On an
     * activity page after a logout link, it jumps two history entries back and clears
     * isLogoutclick; otherwise it goes back one entry.
     */
    public boolean onBackPressed() {
        if (wv_jinpin_play.canGoBack()) {
            if (ReqUrl.equals(URL)) {
                return true;
            }
            if (wv_jinpin_play.getUrl().contains("activity") && isLogoutclick && !MzApplication.flagS) {
                isLogoutclick = false;
                wv_jinpin_play.goBackOrForward(-2);
                return true;
            } else if (wv_jinpin_play.getUrl().contains("activity") && isLogoutclick && MzApplication.flagS) {
                isLogoutclick = false;
                wv_jinpin_play.goBackOrForward(-2);
                return true;
            } else {
                wv_jinpin_play.goBack();
                return true;
            }
        }
        return false;

    }

    /**
     * 根据加载结果显示或隐藏重试按钮
     *
     * @param isLoaded
     */
    final void isGoneBtnRetry(Boolean isLoaded) {

        // Hides the button only if it is visible, the load succeeded and a network is available.
        // Shows it only if it is hidden, the load failed and isFinish is false. Any other
        // combination leaves it as it is.
        if (isLoaded == true && online_error_btn_retry.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.log(TAG, "123");
            online_error_btn_retry.setVisibility(View.GONE);
        } else if (isLoaded == false && online_error_btn_retry.getVisibility() == View.GONE && isFinish == false) {
            LogUtil.log(TAG, "456");
            online_error_btn_retry.setVisibility(View.VISIBLE);
            isFinish = false;
        }

    }

    private void isGoneIvBack(String url) {

        // Resets the title whenever the started URL is a substring of URL, for example the start
        // page itself.
        if (this.URL.contains(url)) {
            tv_top_content.setText(getString(R.string.activity_center));
        }

    }

    /**
     * Set to true by a status reply of "0" and by the verification results "-2", "0" and "-1".
     */
    boolean isCanGetGift = false;


    /**
     * Requests a gift code using the gift id, the account, the device id and a sign made as the
     * MD5 of the account followed by a fixed suffix; getGiftHandler handles the reply. Requires a
     * stored user, which isCanGetGift checks through the login flag before calling it.
     */
    public void getGift(String giftId) {
        Map<String, String> params = new HashMap<String, String>();
        String username = UserManager.getUserInfo(context).getAccount();

        params.put("id", giftId + "");
        params.put("username", username);
        params.put("deviceId", NetworkUtil.getDeviceId());
        try {
            params.put("sign", Md5Util.md5(username + "SIGN_SALT_PLACEHOLDER"));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        HttpUtils.getForm("https://game.platform.example/plat/api2/gift/findCode", params, new HandlerStringCallback(getGiftHandler));

    }

    /**
     * If ret is true, the first giftcode in rows.giftCode is shown in an ActivationCodeDialog; if
     * it cannot be read, the dialog shows an empty code. A false ret shows msg as a toast. For
     * example, {"ret":true,"rows":{"giftCode":[{"giftcode":"A1"}]}} shows A1, and gold is
     * rechecked only if isCostGold is set.
     */
    private Handler getGiftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    JSONObject obj = null;
                    String code = "";
                    try {
                        obj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                    Boolean ret = obj.optBoolean("ret");
                    String msgs = obj.optString("msg");
                    if (ret) {
                        JSONObject jObject = obj.optJSONObject("rows");

                        JSONArray jsonArray = jObject.optJSONArray("giftCode");
                        try {
                            code = jsonArray.getJSONObject(0).getString("giftcode");
                            if (isCostGold) {
                                if (mCheckGold != null) {
                                    mCheckGold.checkGold();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        new ActivationCodeDialog(context, code).show();

                    } else {

                        ToastUtil.showToast(context, msgs, Toast.LENGTH_SHORT);
                    }

                }
                break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }


    };

    /**
     * Acts on authenResult, not on the message body; the body is parsed only to show
     * authenResultMsg when the result is "1". onActivityResult sends what 1 right after copying
     * the extra.
     */
    public Handler mHandlerDialog = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    {
                        String result = (String) msg.obj;
                        JSONObject obj = null;
                        try {
                            obj = result == null ? null : new JSONObject(result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The results "-2", "0", "-1" and "1" each dismiss the dialog and copy the
                        // same value into RegStatus, and the first three also enable gift
                        // claiming. An empty result dismisses the dialog with a toast. "signError"
                        // sets RegStatus and shows a toast but keeps the dialog open.
                        if (authenResult.equals("-2")) {

                            ToastUtil.showToast(context, "该身份证已经认证过了", Toast.LENGTH_SHORT);
                            isCanGetGift = true;
                            RegStatus = "-2";
                            dialogSubmt.dismiss();

                        } else if (authenResult.equals("0")) {
                            RegStatus = "0";
                            dialogSubmt.dismiss();
                            isCanGetGift = true;
                            ToastUtil.showToast(context, "认证中...", Toast.LENGTH_SHORT);

                        } else if (authenResult.equals("-1")) {
                            isCanGetGift = true;
                            RegStatus = "-1";
                            dialogSubmt.dismiss();
                        } else if (authenResult.equals("1")) {

                            if (obj != null) {
                                ToastUtil.showToast(context, obj.optString("authenResultMsg"), Toast.LENGTH_SHORT);
                            }
                            dialogSubmt.dismiss();
                            RegStatus = "1";
                        }
                        if (authenResult.equals("")) {
                            dialogSubmt.dismiss();
                            ToastUtil.showToast(context, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
                        } else if (authenResult.equals("signError")) {
                            ToastUtil.showToast(context, "签名不正确", Toast.LENGTH_SHORT);
                            RegStatus = "signError";
                        }

                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the unread-count reply from ApiClient.getMessageSumWithUsername.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.what == 1) {
                        String json = (String) msg.obj;
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                        // Shows the unread dot when any of service_sum, sum or gc_sum in rows is
                        // positive; a missing count reads as 0, and all zeros leave the icon as it
                        // is.
                        Boolean ret = obj.optBoolean("ret");
                        if (ret) {
                            JSONObject rows = obj.optJSONObject("rows");
                            int service_sum = rows.optInt("service_sum");
                            int sum = rows.optInt("sum");
                            int gc_sum = rows.optInt("gc_sum");
                            if (service_sum > 0 || sum > 0 || gc_sum > 0) {
                                dealSucRet(true);
                            }

                        }
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Each update first refreshes the download count. Download events then go to dealSubEventDL
     * after the page has called initSubGame, and to dealEventDL otherwise.
     */
    public void onUpdate(BaseEvent event) {
        showDownloadNum();
        if (event instanceof DownloadUpdateEvent) {
            DownloadUpdateEvent downloadEvent = ((DownloadUpdateEvent) event);

            if (MzApplication.isRefreshing) {
                //处理刷新
                dealSubEventDL(downloadEvent);
            } else {

                dealEventDL(downloadEvent);
            }

        }

    }

    /**
     * Sticky, so EventBus also delivers the last posted FlagHolder when this subscriber registers,
     * and it runs on the main thread. The badge is hidden only for a false flag while the user is
     * logged in.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        if (flagHolder != null) {
            if (flagHolder.getFlag() == false) {
                if (MzApplication.flagS) {
                    if (badge != null) {
                        badge.hide(true);
                    }
                }
            }
        }

    }

    /**
     * The clients are detached first, so later WebView callbacks are not delivered to this
     * fragment; then history and cache are cleared and the WebView is destroyed before super runs.
     */
    @Override
    public void onDestroyView() {
        if (wv_jinpin_play != null) {
            wv_jinpin_play.setWebChromeClient(null);
            wv_jinpin_play.setWebViewClient(null);
            wv_jinpin_play.clearHistory();
            wv_jinpin_play.clearCache(true);
            wv_jinpin_play.freeMemory();
            wv_jinpin_play.onPause();
            wv_jinpin_play.destroy();
        }
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // Also clears any refresh or load-more indicator that is still showing.
        super.onPause();
        if (wv_jinpin_play != null) {
            wv_jinpin_play.onPause();
        }
        stopRefresh();
    }

    @Override
    public void onResume() {

        // Each resume re-requests the real-name status when a user is stored and reloads the
        // installed games list, so the status and install labels reflect changes made in other
        // screens.
        super.onResume();
        if (wv_jinpin_play != null) {
            wv_jinpin_play.onResume();
        }
        goRecognition();

        MzApplication.instance.loadInstalledGames();

        if (MzApplication.flagZ) {
            MzApplication.flagZ = false;
        }

    }

    /**
     * Sends the username, a sign made by Md5Util2 from a fixed prefix followed by the username,
     * and MzApplication.gameId to the real-name endpoint; mHandlerReg handles the reply. Does
     * nothing when no user is stored.
     */
    public void goRecognition() {
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo != null) {
            Map<String, String> params = new HashMap<String, String>();
            String username = userInfo.getAccount();
            params.put("username", username);
            params.put("sign", Md5Util2.md5("GAME_SIGN_SALT_PLACEHOLDER" + username));
            params.put("game_id", MzApplication.gameId);
            HttpUtils.getForm(AppConstants.realNameAuthUrl, params, new HandlerStringCallback(mHandlerReg));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are handled. For GOFORSTATUS, the status is requested again and
        // the returned authenResult extra is applied through mHandlerDialog, so the data intent
        // must be present for that code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOFORSTATUS://1认证
                    goRecognition();
                    authenResult = data.getStringExtra("authenResult");
                    mHandlerDialog.sendEmptyMessage(1);
                    break;

                case GOTO_DOWNLOAD:
                    showDownloadNum();
                    break;
            }
        }
    }


    /**
     * Asks the page to load more through pullUp(). As a fallback, a one-shot Timer that cancels
     * itself clears the load-more indicator after 3 seconds; the page can end it sooner through
     * cancelRefresh.
     */
    @Override
    public void onLoadMore() {
        if (wv_jinpin_play != null) {
            LogUtil.log("上拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeToLoadLayout.isLoadingMore()) {
                                    swipeToLoadLayout.setLoadingMore(false);
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            }, 3000);// 3秒后执行TimeTask的run方法


            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wv_jinpin_play.loadUrl("javascript:pullUp()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the page to reload through pullDown(). A one-shot Timer clears the refresh indicator
     * after 3 seconds, because cancelRefresh from the page only ends load-more.
     */
    @Override
    public void onRefresh() {
        if (wv_jinpin_play != null) {
            LogUtil.log("下拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeToLoadLayout.isRefreshing()) {
                                    swipeToLoadLayout.setRefreshing(false);
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            }, 3000);// 3秒后执行TimeTask的run方法

            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wv_jinpin_play.loadUrl("javascript:pullDown()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {

        // Tells the host this fragment is selected, then loads the start page unless the WebView
        // already shows it; mBackHandledInterface must already have been set by initRootView.
        super.onStart();
        //回调activity的方法，在fragment初始化过后

        mBackHandledInterface.onFragmentSelected(this);
        setWebViewLoading();
    }


    /**
     * 回调接口
     */
    protected FragmentCallback mBackHandledInterface;

    /**
     * Requests the real-name status when a user is stored and registers this instance in
     * MzApplication.newGameFrag. Throws ClassCastException unless the host context implements
     * FragmentCallback.
     */
    @Override
    public View initRootView(LayoutInflater inflater) {

        if (UserManager.getUserInfo(context) != null) {
            goRecognition();
        }

        MzApplication.newGameFrag = this;

        if (!(context instanceof FragmentCallback)) {
            throw new ClassCastException("Hosting Activity must implement FragmentCallback");
        } else {
            this.mBackHandledInterface = (FragmentCallback) context;
        }

        return inflater.inflate(R.layout.fragment_new, null, false);
    }

    /**
     * Fetches the unread count only when the user is logged in, wires the top icons, refresh
     * listeners and retry button, then sets up the WebView, whose setup ends with the first
     * tryConnect.
     */
    @Override
    public void initChildrenViews() {
        LogUtil.log(TAG, "初始化活动页数据");
        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), mMsgHandler);
        }

        showDownloadNum();
        iv_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ActivityNavigator.startActivity(context, DownloadActivity.class, null);

            }
        });

        iv_msg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (MzApplication.flagS) {
                    if (badge != null) {
                        badge.hide(true);
                    }
                    ActivityNavigator.startActivity(context, UserMsgActivity.class, null);
                } else {
                    ActivityNavigator.startActivity(context, LoginActivity.class, null);
                }
            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Retries the WebView's current URL, or URL when nothing has loaded yet. The cache mode is
        // then changed only if isConnect is true: no cache when getNetworkType reports "wifi",
        // cache first otherwise.
        online_error_btn_retry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToast(context, "尝试重连", Toast.LENGTH_SHORT);
                isSuccess = true;
                if (wv_jinpin_play.getUrl() == null) {
                    tryConnect(URL);
                } else {
                    tryConnect(wv_jinpin_play.getUrl());
                }

                if (!isConnect) {
                    return;
                }
                if (NetworkUtil.getNetworkType(context) == "wifi") {
                    wv_jinpin_play.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    wv_jinpin_play.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
        });
        initWebviewSetting();
    }

    /**
     * Set on the UI thread by OnConnectSuccess, by OnConnectFailure and by the offline branch of
     * tryConnect.
     */
    public boolean isConnect = false;

    public void initWebviewSetting() {
        LogUtil.log(TAG, "initWebviewSetting");

        WebSettings settings = wv_jinpin_play.getSettings();

        // JavaScript and DOM storage are needed for the ContactJS bridge and the page scripts. A
        // wide viewport with overview mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true); // 关键点
        settings.setLoadWithOverviewMode(true); //关键点
        settings.setDefaultTextEncodingName("UTF-8");
        wv_jinpin_play.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv_jinpin_play.getSettings().setAppCacheEnabled(true);
        // Compatibility mode lets the page mix http and https resources; the setting exists only
        // from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_jinpin_play.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }

        wv_jinpin_play.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            // Hides the loading animation as soon as progress reaches 100; any exception here is
            // only printed.
            public void onProgressChanged(WebView view, int progress) {
                try {
                    if (progress == 100) {
                        lv_loading_anim.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        wv_jinpin_play.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                ReqUrl = url;
            }

            // The first matching rule wins. Each URL is first rewritten from newMobile to webApp.
            // Anything not containing URL then opens in H5DetailsPageActivity before any other
            // rule is tried, and the remaining rules handle logout, payment schemes and mzact
            // login links. Returning false lets the WebView load the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.log("----->", "shouldOverrideUrlLoading" + url);
                String temp = replaceNewMobileToWeb(url);

                if (!temp.contains(URL)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", temp);
                    ActivityNavigator.startActivityWithBundle(context, H5DetailsPageActivity.class, bundle);
                    return true;
                } else if (temp.endsWith("loginOut.do") && MzApplication.flagS) {
                    LogUtil.log("shouldOverride", "loginOut");
                    isLogoutclick = true;
                    WebUtil.handleLogout(context);
                    view.loadUrl(temp);
                    return true;
                } else if (temp.startsWith("weixin://wap/pay?")) {
                    if (WeixinUtil.isWeixinInstalled(context)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(temp));
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                    }
                    return true;
                } else if (temp.startsWith("alipays:") || temp.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(temp)));
                    } catch (Exception e) {
                        showDialog();
                    }
                    return true;
                } else if (temp.contains("mzact") && !temp.endsWith("mzact") && !isLogoutclick) {
                    LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                    if (MzApplication.flagS) {
                        view.loadUrl(WebUtil.buildLoginUrl(temp, context));
                    } else {
                        MzApplication.channelId = temp;
                        ActivityNavigator.startActivityForResult(context, LoginActivity.class, 15);
                    }
                    return true;
                } else if (temp.contains("mzact")) {
                    if (MzApplication.flagS) {
                        String loginUrl;
                        if (temp.contains("back_url")) {
                            loginUrl = temp;
                        } else {
                            loginUrl = WebUtil.buildLoginUrl(temp, context);
                            LogUtil.log("shouldOverride", "url==" + loginUrl);

                        }
                        view.loadUrl(loginUrl);
                        return true;
                    } else if (temp.contains("mzact") && !MzApplication.flagS) {
                        LogUtil.log("shouldOverride", "退出后再次进入");
                        view.loadUrl(temp);
                        return true;
                    }
                }
                return false;
            }

            // Errors from subresources are ignored. The default super implementation forwards
            // main-frame errors to the older onReceivedError override below, so both callbacks run
            // for such an error.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;
                isSuccess = false;


                stopRefresh();
                LogUtil.log("----->", "onReceivedError");
                isGoneBtnRetry(false);
            }

            // The only error callback on releases before API 23; it also records the failing URL.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                stopRefresh();
                LogUtil.log("----->", "onReceivedError---");
                isSuccess = false;
                FailingUrl = failingUrl;
                isGoneBtnRetry(false);
            }

            // Also runs after a failed load, so the retry button follows isSuccess: a failed load
            // keeps isFinish false and shows the button, a successful one sets isFinish and hides
            // it. The timeout timer is stopped in both cases.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isSuccess) {
                    isFinish = false;
                    isGoneBtnRetry(false);
                } else {
                    isFinish = true;
                    isGoneBtnRetry(true);
                }
                stopRefresh();
                LogUtil.log("----->", "onPageFinished");
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
            }

            // Each navigation resets both flags, shows the loading animation and starts a new
            // 10-second timeout.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                LogUtil.log("onPageStarted--->", url);
                isGoneIvBack(url);
                isFinish = false;
                isSuccess = true;
                lv_loading_anim.setVisibility(View.VISIBLE);
                getOpenTimer();
            }
        });

        wv_jinpin_play.setVerticalScrollBarEnabled(false);
        // Registers the bridge under the name ContactJS, which the page scripts call.
        wv_jinpin_play.addJavascriptInterface(new Contact(), "ContactJS");
        LogUtil.log(TAG, "活动页面");
        // The first load goes through tryConnect, using the start URL after WebUtil.buildLoginUrl
        // has processed it.
        tryConnect(WebUtil.buildLoginUrl(URL, context));
    }

    /**
     * requirement is searched for the characters 1 (bound phone) and 2 (gold cost); goldCodeNeeded
     * is the gold required. Returns true only when the gift request was sent. For example, "1,2"
     * with a bound phone and 50 gold against 30 needed sets isCostGold and sends the request,
     * while 20 gold gives a toast and false. A logged-out user is sent to login.
     */
    public boolean isCanGetGift(String giftId, String requirement, int goldCodeNeeded) {
        if (MzApplication.flagS) {
            if (requirement.contains("1")) {
                if (requirement.contains("2")) {
                    // 需要绑定手机并且消耗金币
                    if (UserManager.getUserInfo(context).getBindStatus().equals("true")
                            && UserManager.getUserInfo(context).getGoldAccount() >= goldCodeNeeded) {
                        isCostGold = true;
                        getGift(giftId);
                        return true;
                    }
                    ToastUtil.showToast(context, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
                    return false;
                }
                // 只需要绑定手机
                if (UserManager.getUserInfo(context).getBindStatus().equals("true")) {
                    isCostGold = false;
                    getGift(giftId);
                    return true;
                }
                new BindPhoneDialog(context, 0).show();
                return false;
            }
            if (requirement.contains("2")) {
                // 只需要消耗金币
                if (UserManager.getUserInfo(context).getGoldAccount() >= goldCodeNeeded) {
                    isCostGold = true;
                    getGift(giftId);
                    return true;
                }
                ToastUtil.showToast(context, "金币不足", Toast.LENGTH_SHORT);
                return false;
            }
            isCostGold = false;
            getGift(giftId);
            return true;
        }
        ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
        return false;
    }

    //地址被重定向
    private String replaceNewMobileToWeb(String oldUrl) {

        // The pattern matches any URL containing newMobile, and its only group is always that
        // word, so every newMobile is replaced by webApp. For example, …/newMobile/x becomes
        // …/webApp/x, and other URLs come back unchanged.
        String regex = ".*(newMobile).*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matchers = pattern.matcher(oldUrl);

        if (matchers.matches()) {
            try {
                if (matchers.groupCount() == 1) {
                    String mystring = matchers.group(1);
                    if (mystring.equals("newMobile")) {
                        return oldUrl.replace("newMobile", "webApp");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return oldUrl;
    }

    /**
     * Shown when no app could open an alipay link; the positive button opens the Alipay download
     * page in a viewer.
     */
    private void showDialog() {
        new AlertDialog.Builder(context).setMessage("未检测到支付宝客户端，请安装后重试。").setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
            }
        }).setNegativeButton("取消", null).show();
    }

    // 强制认证
    public void showSubmitDialog() {
        // Builds a new dialog on every call and stores it in dialogSubmt. The close icon and any
        // dismissal set RegStatus from forceAuthen: "beginCollectData" when it is "yes", otherwise
        // an empty string, so forceAuthen must already be set by a status reply. Submit opens
        // SafetyCenterActivity_fromDialog with request code 12.
        dialogSubmt = new Dialog(context, R.style.dialog_pull_down);
        dialogSubmt.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.game_submit_dialog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_cloud);
        Button bt_submit = (Button) view.findViewById(R.id.bt_kaka);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forceAuthen.equals("yes")) {
                    RegStatus = "beginCollectData";
                    dialogSubmt.dismiss();
                } else {
                    RegStatus = "";
                    dialogSubmt.dismiss();
                }

            }
        });
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.startActivityForResult(context, SafetyCenterActivity_fromDialog.class, 12);
            }
        });

        dialogSubmt.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                if (forceAuthen.equals("yes")) {
                    RegStatus = "beginCollectData";
                    dialogSubmt.dismiss();
                } else {
                    RegStatus = "";
                    dialogSubmt.dismiss();
                }

            }
        });
        dialogSubmt.setContentView(view);

        dialogSubmt.show();
    }


    /**
     * The task runs on the Timer's own thread, so it hands the hiding of the animation to
     * loadingTimeoutHandler. If the page has finished after 10 seconds, it only stops the timer.
     */
    private void getOpenTimer() {
        timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                if (isFinish == false) {
                    loadingTimeoutHandler.sendEmptyMessage(1);
                } else {
                    timer.cancel();
                    timer.purge();
                }
            }
        };

        timer.schedule(task, 10000);
    }

    /**
     * Creates and caches a list holding this game when primaryUser is null. The game is then
     * appended and the cache rewritten only if no entry shares its app id; isContain stays true
     * only when no match was found.
     */
    private void isAddForACache(AppGame appGame) {
        if (MzApplication.primaryUser == null) {
            GameListBean gameList = new GameListBean();
            gameList.addGame(appGame);
            CacheManager.get(context).put("activity_cont", gameList);
            MzApplication.primaryUser = gameList;
        }

        ArrayList<AppGame> temps = MzApplication.primaryUser.getGames();
        boolean isContain = true;
        for (int i = 0; i < temps.size(); i++) {
            if (appGame.getAppId() == temps.get(i).getAppId()) {
                isContain = false;
            }
        }


        if (isContain) {

            temps.add(appGame);
            MzApplication.primaryUser.setGames(temps);
            CacheManager.get(context).put("activity_cont", MzApplication.primaryUser);
        }
    }

    private AppGame findAppByPackgeName(String pak) {
        return null;
    }

    /**
     * Same lookup order as Contact.initGame, but it neither replaces primaryUser nor rewrites the
     * cache.
     */
    private String getAppStatusByPageName(String pageName) {
        if (MzApplication.installedGames.size() > 0) {

            List<AppGame> temp = MzApplication.installedGames;
            for (int i = 0; i < temp.size(); i++) {
                if (pageName.equals(temp.get(i).getAppPackName())) {
                    return "installed";
                }
            }
        }

        Object cacheObj = CacheManager.get(context).getAsObject("activity_cont");

        if (cacheObj != null) {
            GameListBean primaryUser = (GameListBean) cacheObj;
            int size = primaryUser.getGames().size();
            for (int i = 0; i < size; i++) {
                AppGame appGame = primaryUser.getGames().get(i);
                if (pageName.equals(appGame.getAppPackName())) {
                    return appGame.getStatusTag();
                }
            }
        }
        return "normal";
    }

    /**
     * 加载活动页面
     */
    public void setWebViewLoading() {

        // With no WebView bound yet, it runs initChildrenViews and returns. Otherwise it loads URL
        // on the UI thread unless the WebView already shows exactly that URL.
        if (wv_jinpin_play == null) {
            initChildrenViews();
            return;
        }
        if (wv_jinpin_play == null || URL.equals(wv_jinpin_play.getUrl())) {
            return;
        }

        LogUtil.log(TAG, "初始化webview");
        try {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    wv_jinpin_play.loadUrl(URL);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断此网址连接是否有效
     */
    public void tryConnect(String url) {

        // With no network, it shows the offline state on the UI thread, but the check thread
        // starts in every case. The thread reports back with OnConnectSuccess, which loads url, or
        // with OnConnectFailure.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.log(TAG, "没有网络");
            try {
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                        isConnect = false;
                        isGoneBtnRetry(false);
                        lv_loading_anim.setVisibility(View.GONE);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        UrlCheckThread urlCheckThread = new UrlCheckThread(this, url);
        urlCheckThread.start();

    }

    /**
     * 更新游戏列表时的下载状态
     *
     * @param appId
     * @param status
     */
    public void setAppStatusById_SubGame(int appId, String status) {
        // Updates only the first allGames entry with a matching id; if no entry matches, nothing
        // changes.
        if (MzApplication.allGames != null) {
            for (int i = 0; i < MzApplication.allGames.size(); i++) {
                if (appId == MzApplication.allGames.get(i).getAppId()) {
                    MzApplication.allGames.get(i).setStatusTag(status);
                    break;
                }

            }
        }
    }

}
