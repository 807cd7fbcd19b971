/*
 * Hosts a game page in a WebView and connects it to the app's download, gift, login and message
 * features. Before a page is shown, a UrlChecker thread probes startUrl, and only a 200 reply lets
 * OnUrlReachable load it; any other outcome runs OnUrlUnreachable, which asks for the error
 * layout. The page calls back through JsBridge, registered as ContactJS, to read user state, start
 * or pause downloads and request gift codes. Download events arriving through dispatchUpdate
 * update the cached "home_cont" game list and push new button labels into the page with
 * javascript: calls. initData must set startUrl before initViews runs, because initViews ends in
 * initWebView, which loads it.
 */
package com.ralreria.center.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import com.ralreria.center.activityTools.WebChromeClientWrapper;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.fullscreen.FullscreenHelper;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.CookieSyncUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.widgets.NumberImageView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

/**
 * The activity serves as both the refresh and the load-more listener for swipeLayout;
 * initListeners wires both gestures but leaves them switched off.
 */
public class GameH5DetailsPageActivity extends BaseUpdateActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Bound to the swipe_target view, so the page is the scroll target of swipeLayout; page
     * reloads and javascript: label updates in this class all go through it.
     */
    @ViewById(R.id.swipe_target)
    public WebView webView;
    @ViewById(R.id.iv_message)
    public ImageView messageIcon;
    /**
     * Second message icon; showBadge, the click handlers and onEvent treat it the same way as
     * messageIcon, and badgeView is the badge bound to it.
     */
    @ViewById(R.id.iv_message_alt)
    public ImageView messageIconAlt;
    @ViewById(R.id.iv_num_download)
    public NumberImageView downloadIcon;
    /**
     * Twin of downloadIcon: setDownloadIcon swaps both images together, and both open
     * DownloadActivity.
     */
    @ViewById(R.id.iv_num_download_alt)
    public NumberImageView downloadIconAlt;
    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeLayout;
    /**
     * Shown and hidden only through setErrorLayoutVisible, which checks the layout's current
     * visibility first.
     */
    @ViewById(R.id.on_error_layout)
    public RelativeLayout errorLayout;
    /**
     * Spinner shown in onPageStarted and hidden when a page finishes, when the probe fails or when
     * the device is offline.
     */
    @ViewById(R.id.loading_view)
    public LoadingView loadingView;
    /**
     * Badge bound to messageIconAlt by showBadge; it stays null until a message-count reply
     * reports unread items, so every hide call checks it first.
     */
    private Badge badgeView;
    /**
     * Badge bound to messageIcon, created together with badgeView.
     */
    private Badge messageBadgeView;
    /**
     * Per-load success flag: onPageStarted resets it to true, a main-frame error clears it, and
     * onPageFinished reads it to choose between the error layout and the page.
     */
    private boolean pageLoadOk = true;
    /**
     * Set true by onPageFinished after a successful load; while it is true,
     * setErrorLayoutVisible(false) leaves the error layout hidden, so a later failed probe does
     * not cover a page that already loaded.
     */
    private boolean loadingFlag = false;
    /**
     * Records whether the gift just requested costs gold; canGetGift sets it before the request,
     * and giftCodeHandler reads it when the code arrives to decide whether to call
     * goldListener.checkGold.
     */
    private boolean needGold;
    /**
     * Page address from the "URL" extra; besides being loaded on start and on refresh, it decides
     * in shouldOverrideUrlLoading which links stay in this WebView (those containing it) and which
     * open a new NewH5DetailsPageActivity.
     */
    private String startUrl;
    /**
     * Static callback that rechecks gold after a gold-costing gift code arrives; it is called only
     * when non-null.
     */
    private static ActHallActivity.GoldChecker goldListener;
    @ViewById(R.id.rl_web)
    public RelativeLayout webContainer;
    /**
     * Last AppGame built from page JSON by downLoadGame or pauseGame.
     */
    private AppGame currentApp = null;
    @ViewById(R.id.rl_video)
    public RelativeLayout videoContainer;
    @ViewById(R.id.tv_title)
    public TextView titleText;
    @ViewById(R.id.tv_title_shadow)
    public TextView titleTextShadow;
    @ViewById(R.id.iv_back)
    public ImageView backButton;
    @ViewById(R.id.iv_close)
    public ImageView closeButton;
    /**
     * Static copy of the active account's toString(), refreshed by reFrash whenever an active
     * account exists.
     */
    public static String userInfoJson;
    /**
     * Set true when a real-name reply has result "0".
     */
    boolean giftReceived;
    /**
     * Static status shared with the page: seeded from the "RegStatus" extra, overwritten by
     * signResultHandler for known results, cleared to "" by JsBridge.showDialog and read back by
     * getRecongitionStatus.
     */
    public static String recognitionStatus;
    /**
     * Raw "forceauthen" field of the latest real-name reply; optString makes it an empty string
     * when the reply lacks the field.
     */
    public String forceAuthen;
    /**
     * True once the probe got 200 and the page load was issued; false when offline or when the
     * probe fails.
     */
    public boolean urlLoaded;
    /**
     * Handles the message-count reply requested in initViews; what 1 carries the JSON text in obj,
     * and other codes are ignored. A badge appears when ret is true and any of service_sum, sum or
     * gc_sum in rows is positive: for example 0, 2 and 0 shows it, while all zeros leaves the
     * icons unchanged.
     */
    private Handler badgeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                JSONObject jsonObject = null;
                String jsonString = (String) msg.obj;
                try {
                    // Text that cannot be parsed is logged and dropped without touching the
                    // badges.
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (jsonObject.optBoolean("ret")) {
                    JSONObject rows = jsonObject.optJSONObject("rows");
                    int service_sum = rows.optInt("service_sum");
                    int consume_sum = rows.optInt("sum");
                    int gcSum = rows.optInt("gc_sum");
                    if (service_sum > 0 || consume_sum > 0 || gcSum > 0) {
                        showBadge(true);
                    }

                }


            }


        }


    };
    /**
     * Applies one download-service event to the cached copy of the game and to the page. The game
     * is looked up by package name in the "home_cont" list, which is first reloaded into
     * MzApplication.secondaryUser; if no list is cached or no entry has that package, the event is
     * ignored. Each listed status then updates the AppGame fields, the app-wide task lists, the
     * cached status and the label shown by the page; an unknown status does nothing.
     */
    private void handleDownloadEvent(DownloadUpdateEvent baseEvent) {
        String pkgName = baseEvent.getPackageName();

        MzApplication.secondaryUser = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        if (MzApplication.secondaryUser == null) {
            return;
        }
        AppGame appGame = null;
        ArrayList<AppGame> appstore = MzApplication.secondaryUser.getGames();
        for (AppGame temp_AppGame : appstore) {
            if (temp_AppGame.getAppPackName().equals(pkgName)) {
                appGame = temp_AppGame;
                break;
            }
        }


        if (appGame == null) {
            return;
        }
        String status = baseEvent.getStatus();
        LogUtil.log("H5---------->status", status);
        switch (status) {
            // Paused: the cached status becomes "pause" and the button shows the continue label.
            case "pause":
                appGame.setStatusTag("pause");
                appGame.setFinished(baseEvent.getFinished());
                MzApplication.updateTask(appGame, "pause");
                updateAppStatusInCache(appGame.getAppId(), "pause");
                // changeText_subPage1 is a function the loaded page has to define; the app id is
                // inserted unquoted and the label as a quoted string.
                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'继续')");

                break;
            // First progress report: the game joins the download task list and the button switches
            // to the pause label.
            case "begin":
                appGame.setStatusTag("downloading");
                appGame.setFinished(baseEvent.getFinished());
                MzApplication.instance.addDownloadTask(appGame);
                MzApplication.updateTask(appGame, "downloading");
                updateAppStatusInCache(appGame.getAppId(), "downloading");
                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'暂停')");
                break;
            // Progress tick: only the finished bytes and the total length change on the object,
            // whose status tag is left as it is, while the cached status is set to "downloading".
            case "downloading":
                appGame.setFinished(baseEvent.getFinished());
                appGame.setAppLength(baseEvent.getLength());
                MzApplication.updateTask(appGame, null);
                updateAppStatusInCache(appGame.getAppId(), "downloading");

                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'暂停')");
                break;
            // Finished: the game moves from the download list to the downloaded list, the button
            // shows the install label, and currentTabIndex records the app id.
            case "dled":
                appGame.setStatusTag("Downloaded");
                updateAppStatusInCache(appGame.getAppId(), "Downloaded");
                MzApplication.instance.removeDownloadTask(appGame);
                MzApplication.instance.addDownloadedTask(appGame);
                appGame.setFinished(baseEvent.getFinished());
                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'安装')");
                MzApplication.currentTabIndex = appGame.getAppId();
                break;

            // Installed: the package is marked installed app-wide and the button shows the enter
            // label.
            case "installed":
                appGame.setStatusTag("installed");
                updateAppStatusInCache(appGame.getAppId(), "installed");
                appGame.setFinished(baseEvent.getFinished());
                MzApplication.markInstalled(appGame.getAppPackName());
                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'进入')");
                break;
            // Deleted: progress resets to 0 and the button returns to a download label built from
            // the size; for example, a size of 35 gives 下载(35MB).
            case "delete":
                appGame.setStatusTag("normal");
                updateAppStatusInCache(appGame.getAppId(), "normal");
                appGame.setFinished(0L);
                MzApplication.instance.removeDownloadTask(appGame);
                webView.loadUrl("javascript:changeText_subPage1(" + appGame.getAppId() + ",'下载(" + appGame.getAppSize() + "MB)')");

                break;
        }

    }

    /**
     * Handles the real-name status reply posted by requestBadgeCount. forceAuthen is overwritten
     * by every parsed reply, while recognitionStatus changes only for the seven results tested
     * below, so any other result leaves it as it was. what 2 is treated as a network failure and
     * shows a toast.
     */
    private Handler signResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    String jsonString = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String result = jsonObject.optString("result");
                    forceAuthen = jsonObject.optString("forceauthen");
                    LogUtil.log("gift返回值--->", jsonObject.toString());
                    if (result.equals("beginCollectData")) {
                        recognitionStatus = "beginCollectData";
                    }
                    // "0" is the only result that also sets giftReceived.
                    if (result.equals("0")) {
                        recognitionStatus = "0";
                        giftReceived = true;
                    }
                    if (result.equals("-1")) {
                        recognitionStatus = "-1";
                    }


                    if (result.equals("1")) {
                        recognitionStatus = "1";
                    }

                    if (result.equals("closed")) {
                        recognitionStatus = "closed";
                    }

                    if (result.equals("signError")) {
                        recognitionStatus = "signError";
                    }
                    if (result.equals("negation")) {

                        recognitionStatus = "negation";
                    }
                    break;

                case 2:
                    ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }

        }


    };
    /**
     * Handles the gift-code reply posted by requestGiftCode. When ret is true, the first element
     * of rows.giftCode supplies the code shown in ActivationCodeDialog; when ret is false, the
     * server's msg is shown as a toast. what 2 means the request itself failed.
     */
    private Handler giftCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jsonObject = null;
                    String result = "";
                    String jsonString = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(jsonString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    Boolean ret = jsonObject.optBoolean("ret");
                    String msg_one = jsonObject.optString("msg");
                    if (ret) {
                        JSONObject rows = jsonObject.optJSONObject("rows");
                        JSONArray giftCode = rows.optJSONArray("giftCode");
                        // If the array is empty or its first entry has no giftcode, the exception
                        // is logged, checkGold is skipped and the dialog still opens with an empty
                        // code.
                        try {
                            result = giftCode.getJSONObject(0).getString("giftcode");
                            // Gold is rechecked only for gifts that canGetGift marked as costing
                            // gold.
                            if (needGold && goldListener != null) {
                                goldListener.checkGold();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        new ActivationCodeDialog(GameH5DetailsPageActivity.this, result).show();
                    } else {
//                        申码失败
                        ToastUtil.showToast(GameH5DetailsPageActivity.this, msg_one, Toast.LENGTH_SHORT);

                    }


                    break;

                case 2:
                    ToastUtil.showToast(GameH5DetailsPageActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }

        }


    };


    /**
     * With true, it puts a text-less badge at the top end of each message icon and keeps both
     * references so later code can hide them; every call creates new badge views. With false, it
     * only resets both icon backgrounds to usercenter_icon. In this class it is called only with
     * true, from badgeHandler.
     */
    private void showBadge(boolean isSignedIn) {

        if (isSignedIn) {
            QBadgeView badge = new QBadgeView(activity);
            badge.bindTarget(messageIcon);
            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
            badge.setBadgeText("");
            badge.setBadgePadding(5.0F, true);
            messageBadgeView = badge;

            QBadgeView altBadge = new QBadgeView(activity);
            altBadge.bindTarget(messageIconAlt);
            altBadge.setBadgeGravity(Gravity.END | Gravity.TOP);
            altBadge.setBadgeText("");
            altBadge.setBadgePadding(5.0F, true);


            badgeView = altBadge;
        } else {

            messageIcon.setBackgroundResource(R.drawable.usercenter_icon);
            messageIconAlt.setBackgroundResource(R.drawable.usercenter_icon);

        }

    }

    /**
     * Performs the next action for a game's download button based on the status from getAppStatus:
     * normal starts, downloading pauses, pause resumes, Downloaded installs and installed launches
     * the game. Each branch writes the new status to the cache and pushes a label to both
     * changeText and changeText_subPage1 in the page; a status not listed does nothing.
     */
    private void applyDownloadStatus(AppGame appGames) {
        int appId = appGames.getAppId();
        String status = getAppStatus(appGames.getAppPackName());
        LogUtil.log(currentActivityName, "doBaseStatus状态  " + status);

        // The saveflow preference defaults to true, so unless it is turned off, a start or resume
        // is refused with a toast and no state change on mobile data ("2G_3G_4G") or with no
        // connection (an empty type).
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        switch (status) {
            case "normal":
// 省流量

                if (prefsHelper.getBoolean("saveflow", true)) {
                    String netType = NetworkUtil.getNetworkType(activity);
                    if (netType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (netType.equals("")) {
                        ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }

                }


                LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");


                updateAppStatusInCache(appId, "downloading");
                appGames.setStatusTag("downloading");

                MzApplication.instance.addDownloadTask(appGames);
                MzApplication.updateTask(appGames, "downloading");
                ApiClient.startDownloadService(activity, "ACTION_START", appGames);

                ToastUtil.showToast(activity, "下载" + appGames.getAppName(), Toast.LENGTH_SHORT);
                // SignEvent is the event type dispatchUpdate turns into a download-icon change;
                // true selects the has-history icon.
                org.greenrobot.eventbus.EventBus.getDefault().post(new SignEvent(true));
                webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");

                break;
            case "downloading":

                LogUtil.log(AppConstants.appName, "暂停下载");
                appGames.setStatusTag("pause");
                ApiClient.startDownloadService(activity, "ACTION_PAUSE", appGames);
                ToastUtil.showToast(activity, "暂停下载" + appGames.getAppName(), Toast.LENGTH_SHORT);
                updateAppStatusInCache(appId, "pause");
                MzApplication.updateTask(appGames, "pause");
                webView.loadUrl("javascript:changeText(" + appId + ",'继续')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'继续')");
                break;
            // Resume repeats the saveflow check of a fresh start but does not add the game to the
            // task list again.
            case "pause":

// 省流量

                if (prefsHelper.getBoolean("saveflow", true)) {
                    String netType = NetworkUtil.getNetworkType(activity);
                    if (netType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (netType.equals("")) {
                        ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }

                }
                appGames.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "继续下载");

                ToastUtil.showToast(activity, "继续下载" + appGames.getAppName(), Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(activity, "ACTION_START", appGames);
                webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
                updateAppStatusInCache(appId, "downloading");
                MzApplication.updateTask(appGames, "downloading");


                break;
            // The package is marked installed app-wide before the APK, whose path ApkUtil derives
            // from the download URL, is handed to the installer.
            case "Downloaded":
//                执行安装
                updateAppStatusInCache(appId, "Downloaded");
                MzApplication.markInstalled(appGames.getAppPackName());

                webView.loadUrl("javascript:changeText(" + appId + ",'安装')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'安装')");

                MzApplication.currentTabIndex = appGames.getAppId();

                NetworkUtil.installApk(activity, ApkUtil.getApkPath(appGames.getAppDownlUrl()));


                break;


            // The game moves from the download list to the downloaded list and is then launched by
            // package name.
            case "installed":
                LogUtil.log(AppConstants.appName, "GameActivity安装完毕");

                MzApplication.instance.removeDownloadTask(appGames);
                MzApplication.instance.addDownloadedTask(appGames);

//                更改文本为进入
                updateAppStatusInCache(appId, "installed");

                webView.loadUrl("javascript:changeText(" + appId + ",'进入')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'进入')");

//                    拉起游戏
                NetworkUtil.launchApp(activity, appGames.getAppPackName());

                break;

        }


    }

    /**
     * Looks up a package's status in three steps: "installed" if it is in
     * MzApplication.installedGames, otherwise the status tag of the matching entry in the cached
     * "home_cont" list, otherwise "normal". The installed list wins, so a package cached as
     * "Downloaded" but already installed reports "installed". A NullPointerException anywhere in
     * the lookup is logged and also yields "normal".
     */
    private String getAppStatus(String pkgName) {
        try {
            int size = MzApplication.installedGames.size();
            if (size > 0) {
                for (int i = 0; i < MzApplication.installedGames.size(); i++) {
                    if (pkgName.equals(MzApplication.installedGames.get(i).getAppPackName())) {
                        return "installed";
                    }
                }
            }
            GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");

            if (gameListBean != null) {

                int cachedCount = gameListBean.getGames().size();

                for (int i = 0; i < cachedCount; i++) {
                    AppGame object = gameListBean.getGames().get(i);
                    if (pkgName.equals(object.getAppPackName())) {
                        LogUtil.log(currentActivityName, "getAppStatusByID" + object.getStatusTag());
                        return object.getStatusTag();
                    }
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();

        }
        return "normal";
    }

    /**
     * Hardware back walks the page history first and closes the activity with its animation only
     * when no history is left; the title-bar back icon finishes at once instead.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            ActivityNavigator.closeActivityWithAnim(activity);
        }
    }

    /**
     * Gate run before applyDownloadStatus: with no network, it only shows a toast. Off wifi, it
     * proceeds at once only when MzApplication.flagX is already true; otherwise a dialog asks, and
     * confirming runs the action and sets flagX, so later non-wifi actions skip the dialog while
     * that static stays set. applyDownloadStatus still applies its own saveflow check afterwards.
     */
    private void startDownloadWithNetworkCheck(AppGame appGames) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (NetworkUtil.getNetworkType(activity) == "wifi") {
                applyDownloadStatus(appGames);
            } else {
                if (MzApplication.flagX) {
                    applyDownloadStatus(appGames);
                } else {
                    // The dialog is cancellable; cancelling it or pressing close does nothing
                    // further.
                    final Dialog dialog = new Dialog(activity, R.style.simple_dialog_style);
                    dialog.setCancelable(true);
                    View content = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_netcontrol, null);

                    dialog.setContentView(content);
                    Button close = (Button) content.findViewById(R.id.netclose);
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button ok = (Button) content.findViewById(R.id.netconfirm);
                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            applyDownloadStatus(appGames);
                            MzApplication.flagX = true;
                            dialog.dismiss();

                        }
                    });

                    dialog.show();
                }
            }
        } else {
            ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_subgamedetail;
    }

    /**
     * Reads the page URL and the initial recognition status from the intent extras, then calls
     * CookieSyncUtil.sync before any page is loaded; without extras, startUrl stays null.
     */
    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            startUrl = extras.getString("URL");
            recognitionStatus = extras.getString("RegStatus");
            extras.getString("forceAuthen");


        }

//   执行同步cookie
        CookieSyncUtil.sync(this);


    }

    /**
     * The two requests are sent only when MzApplication.flagS is true and a user is stored: the
     * message count for the badge and the real-name status. refreshViews is empty, and
     * initListeners ends by building the WebView and starting the first load.
     */
    @Override
    public void initViews() {
        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(activity);

            if (userInfo != null) {
                ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), badgeHandler);
                requestBadgeCount();
            }

        }

        refreshViews();
        initListeners();

    }

    /**
     * SignEvent switches the download icons and DownloadUpdateEvent goes to handleDownloadEvent;
     * other event types only reach the empty refreshViews.
     */
    @Override
    public void dispatchUpdate(BaseEvent baseEvent) {

        LogUtil.log("h5页面", "onUpdate....");


        refreshViews();
        if (baseEvent instanceof SignEvent) {

            LogUtil.log("h5页面", "收到下载提示消息，显示下载提示event:" + baseEvent.toString());
            setDownloadIcon(((SignEvent) baseEvent).isShow());
        }
        if (baseEvent instanceof DownloadUpdateEvent) {
            handleDownloadEvent((DownloadUpdateEvent) baseEvent);

        }
    }

    private void refreshViews() {
    }

    /**
     * Hands each file download the WebView meets to whatever app handles ACTION_VIEW for its URL;
     * when no app does, the URL is only logged.
     */
    class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            LogUtil.logError("onDownloadStart", "url=" + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.logError("onDownloadStart", "no activity for url=" + url);
            }
        }
    }

    /**
     * Methods the page calls through the ContactJS object. WebView invokes them on its own
     * background thread, so code that touches views is posted with runOnUiThread, while methods
     * that return a value compute it on that thread and the page waits for the result.
     */
    public class JsBridge {
        @JavascriptInterface
        public void isShowTopBarBacg(int getStatus) {//这个值为判断webview是否显示title和白色阴影

            // 1 turns on the orange background of videoContainer and shows the title; any other
            // value clears the background and hides the title.
            if (getStatus == 1) {

                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoContainer.setBackgroundResource(R.color.title_orange);
                            titleText.setVisibility(View.VISIBLE);


                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


            } else {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoContainer.setBackground(null);
                            titleText.setVisibility(View.GONE);

                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }
        }

        //汇报状态
        @JavascriptInterface
        public void getHtmlContent(String getRreshResult) {
            LogUtil.log(currentActivityName, "getHtmlContent");

            // The error layout is hidden when the reported content is non-empty and contains
            // neither browser error phrase (page cannot be opened, page not found), and only if
            // the network is available.
            if (!getRreshResult.contains("网页无法打开") && !getRreshResult.contains("找不到网页") && !StringUtil.isEmpty(getRreshResult)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setErrorLayoutVisible(true);
                    }
                });

            }
        }

        //停止触发上拉的动作
        @JavascriptInterface
        public void cancelRefresh() {
            // This only clears the load-more spinner; the 3-second timer in onLoadMore does the
            // same if the page never calls it.
            LogUtil.log(currentActivityName, "cancelRefresh");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeLayout.isLoadingMore()) {
                            swipeLayout.setLoadingMore(false);
                        }

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public String getUserAccountId() {
            // Returns "" rather than null when no user is stored, so the page always receives a
            // string; getUserName follows the same rule.
            UserInfo user = UserManager.getUserInfo(activity);
            return user != null ? user.getUserId() : "";
        }

        @JavascriptInterface
        public boolean isLogin() {
            LogUtil.log(currentActivityName, "isLogin");
            // The page sees MzApplication.flagS, the same flag this class checks before opening
            // LoginActivity.
            return MzApplication.flagS;
        }

        @JavascriptInterface
        public String getUserName() {

            LogUtil.log(currentActivityName, "getUserName");
            UserInfo user = UserManager.getUserInfo(activity);
            return user != null ? user.getAccount() : "";

        }


        @JavascriptInterface
        public void ToastInApp(final String toastmsg) {
            LogUtil.log(currentActivityName, "ToastInApp");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, toastmsg, Toast.LENGTH_SHORT);

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }


        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log(currentActivityName, "getRecongitionStatus");
            // Can return null when no "RegStatus" extra was passed and no real-name reply has
            // arrived yet.
            return recognitionStatus;

        }

        @JavascriptInterface
        public void turnToAppDownLoad(String downlaodUrl) {
            LogUtil.log(currentActivityName, "turnToAppDownLoad");

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle pramas = new Bundle();
                            // Opens the download manager screen with an explicit null "appgame"
                            // entry; a failure to start it is logged.
                            pramas.putSerializable("appgame", null);
                            ActivityNavigator.startActivity(activity, DownloadActivity.class, pramas);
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
        public void turnToGift() {

            ActivityNavigator.startActivity(activity, MyGiftActivity.class, null);

        }

        @JavascriptInterface
        public void showDialog() {
            LogUtil.log(currentActivityName, "showDialog");
            // Clears the shared status to "", so getRecongitionStatus returns an empty string
            // until the next real-name reply sets a known result.
            recognitionStatus = "";

        }


        @JavascriptInterface
        public void turnToRecognize() {
            LogUtil.log(currentActivityName, "turnToRecognize");
            ActivityNavigator.startActivity(activity, SafetyCenterActivity.class, null);
        }

        @JavascriptInterface
        public void GetGiftDialog(final String GiftCode) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActivationCodeDialog(activity, GiftCode).show();
                }
            });

        }

        @JavascriptInterface
        public void copy(final String GiftCode) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setText(GiftCode);
                    ToastUtil.showToast(activity, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            });
        }

        @JavascriptInterface
        public boolean isGetGift(final String id, final String method, final int gold) {

            LogUtil.log(currentActivityName, "isGetGift");
            // The gift check runs here on the bridge thread and its boolean goes straight back to
            // the page; the gift code itself arrives later through giftCodeHandler.
            return canGetGift(id, method, gold);

        }

        @JavascriptInterface
        public void turnToSearch() {
            try {

                // A failure to open search is caught and ignored.
                ActivityNavigator.startActivity(activity, SearchActivity.class, null);

            } catch (Exception e) {

            }

        }

        @JavascriptInterface
        public void log(String key, String value) {
            LogUtil.log(currentActivityName, "log");
            LogUtil.logError(key, value);

        }

        @JavascriptInterface
        public void turnToChargerWeb() {
            LogUtil.log(currentActivityName, "turnToChargerWeb");

            ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);


        }

        @JavascriptInterface
        public void startActivityForHTML(int sResult) {
            // 0 opens mobile binding and 1 opens the charge page; other values do nothing.
            switch (sResult) {
                case 0:
                    ActivityNavigator.startActivity(activity, BindMobileIdentifyActivity.class, null);
                    break;
                case 1:
                    ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
                    break;

            }

        }

        @JavascriptInterface
        public void turnToAppLogin() {
            LogUtil.log(currentActivityName, "turnToAppLogin");
            // onActivityResult does not handle request code 0, so returning from this login does
            // not reload the page.
            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 0);

        }

        @JavascriptInterface
        public void show4GTips() {
            // The mobile-data tip is shown only while MzApplication.flowTipShown is still false,
            // so it appears once until that static is reset.
            if (NetworkUtil.getNetworkType(activity).equals("2G_3G_4G")) {

                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!MzApplication.flowTipShown) {

                                ToastUtil.showToast(activity, "当前为非Wifi网络，观看将消耗流量", Toast.LENGTH_SHORT);
                                MzApplication.flowTipShown = true;

                            }
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }


        @JavascriptInterface
        public void isVideo(final int flag) {

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // 1 swaps to the video container and any other value to the web container;
                        // pull-to-refresh stays disabled either way.
                        if (flag == 1) {
                            videoContainer.setVisibility(View.VISIBLE);
                            webContainer.setVisibility(View.GONE);
                            swipeLayout.setRefreshEnabled(false);

                        } else {
                            videoContainer.setVisibility(View.GONE);
                            webContainer.setVisibility(View.VISIBLE);
                            swipeLayout.setRefreshEnabled(false);
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void downLoadGame(final String appJson) {
            LogUtil.log(currentActivityName, "downLoadGame" + appJson);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page's JSON becomes an AppGame, which is added to the cached list if
                        // its package is new and then goes through the network gate; the action is
                        // chosen from the cached status, so for a game already downloading the
                        // same call pauses it.
                        JSONObject resultjson;
                        try {
                            resultjson = new JSONObject(appJson);
                            currentApp = new AppGame(resultjson);
                            addToHomeList(currentApp);
                            startDownloadWithNetworkCheck(currentApp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void pauseGame(final String appJson) {

            LogUtil.log(currentActivityName, "pauseGame");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
//                调用h5传过来的json数据
                    JSONObject resultJson;
                    // Unlike downLoadGame, the game is not added to the cached list; the action
                    // comes from the status already cached, so a downloading game is paused and a
                    // paused one resumed.
                    try {
                        resultJson = new JSONObject(appJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    currentApp = new AppGame(resultJson);
                    startDownloadWithNetworkCheck(currentApp);
                }
            });


        }

        @JavascriptInterface
        public void interGame(String appPackageName) {
//            根据包名运行主程序
            NetworkUtil.launchApp(activity, appPackageName);
        }

        @JavascriptInterface
        public void initSubGame(String nextGames) {

            // Only raises MzApplication.isRefreshing.
            MzApplication.isRefreshing = true;

        }


        @JavascriptInterface
        public String[] getDownLoadAppId() {
            // Returns the ids of MzApplication.downloadedTasks as strings in list order, or an
            // empty array when there are none.
            LogUtil.log(currentActivityName, "getDownLoadAppId");
            ArrayList<AppGame> pendingApp = MzApplication.downloadedTasks;
            String[] appidstring = new String[pendingApp.size()];
            if (pendingApp.size() > 0) {
                for (int i = 0; i < pendingApp.size(); i++) {
                    appidstring[i] = String.valueOf(pendingApp.get(i).getAppId());
                }
            }
            return appidstring;
        }


        @JavascriptInterface
        public void reFrash() {

            // Reloads startUrl with the account name and the installed packages as query
            // parameters. The name is the active account's only while MzApplication.flagS is true
            // and "" otherwise; packNames joins installed package names with commas, so a.b and
            // c.d give "a.b,c.d". Both values are appended as they are.
            final String[] userID = {""};
            final String[] username = {""};
            UserInfo userInfo = new UserAccountDao(activity).getActiveAccount();
            if (userInfo != null) {
                username[0] = userInfo.getAccount();
                if (userInfo != null) {
                    userInfoJson = userInfo.toString();
                }
            }
            final String packagenames[] = {""};

            ArrayList<AppGame> installedGames = new ArrayList<>();
            installedGames = MzApplication.installedGames;
            if (installedGames.size() > 0) {
                String packageNameString = "";
                for (int i = 0; i < installedGames.size(); i++) {

                    packageNameString = packageNameString + installedGames.get(i).getAppPackName() + ",";
                }
                // Drops the trailing comma; this runs only after at least one name was appended,
                // so the string is never empty here.
                packageNameString = packageNameString.substring(0, packageNameString.length() - 1);

                packagenames[0] = packageNameString;
            }

            if (MzApplication.flagS) {
                // When flagS is false, the name is replaced by userID[0], which is always "" here.
                username[0] = username[0];
            } else {
                username[0] = userID[0];
            }

            try {
                final String username_one = username[0];
                final String packagenames_one = packagenames[0];

//                        再一次刷新webview
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogUtil.log("礼包页面", "刷新页面");
                        // This reload goes straight to the WebView, skipping the probe that
                        // loadPageUrl runs.
                        webView.loadUrl(startUrl + "?username=" + username_one + "&packNames=" + packagenames_one);
                    }
                });

            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }

        @JavascriptInterface
        public void initTopCountent(final String title) {


            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The title and its shadow copy are kept identical.
                        titleText.setText(title);
                        titleTextShadow.setText(title);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }

        @JavascriptInterface
        public void ReBuildTheUrl(String url) {
            LogUtil.log(currentActivityName, "ReBuildTheUrl");
            Bundle params = new Bundle();
            params.putString("contUrl", url);
            // Opens the URL in H5BigPicActivity under the "contUrl" key.
            ActivityNavigator.startActivity(activity, H5BigPicActivity.class, params);
        }

        @JavascriptInterface
        public String initGame(String url, String pkgNames) {
            // Reports a package's status in the same order as getAppStatus: installed list, then
            // cached list, then "normal". On the way it runs MzApplication.syncInstalledState over
            // the cached games and writes the list back to the cache when installedStateChanged is
            // set.
            LogUtil.log("initGame--->", pkgNames);
//                    先遍历已安装列表
            int mInstalledGames_size = MzApplication.installedGames.size();
            if (mInstalledGames_size > 0) {
                for (int i = 0; i < MzApplication.installedGames.size(); i++) {
                    if (MzApplication.installedGames.get(i).getAppPackName().equals(pkgNames)) {
                        return "installed";
                    }
                }
            }
//                    然后遍历请求队列
            GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");

            if (gameListBean != null) {
                MzApplication.secondaryUser = gameListBean;
                ArrayList<AppGame> downloQueue_appGames = MzApplication.secondaryUser.getGames();
                MzApplication.syncInstalledState(downloQueue_appGames);
                if (MzApplication.installedStateChanged) {
                    //        更新list
                    MzApplication.secondaryUser.setGames(downloQueue_appGames);
                    CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);


                }

                int queueSize = downloQueue_appGames.size();

                for (int i = 0; i < queueSize; i++) {
                    AppGame object = downloQueue_appGames.get(i);
                    if (pkgNames.equals(object.getAppPackName())) {
                        return object.getStatusTag();

                    }
                }

            }
            return "normal";
        }


    }

    /**
     * Starts a UrlChecker for the URL, which loads it only after a 200 reply. When offline, it
     * first shows a toast, clears urlLoaded and asks for the error layout, then starts the checker
     * as well, whose failure then runs OnUrlUnreachable.
     */
    public void loadPageUrl(String startUrl) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            LogUtil.log(currentActivityName, "没有网络");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
                        urlLoaded = false;
                        setErrorLayoutVisible(false);
                        loadingView.setVisibility(View.GONE);

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // On success the checker loads the page itself, so this method never calls webView.loadUrl
        // directly.
        new UrlChecker(this, startUrl).start();
    }

    /**
     * Posts the gift id, the account name, the device id and an MD5 sign of the account name plus
     * a constant suffix to the gift findCode endpoint; the reply goes to giftCodeHandler. Callers
     * reach it only after canGetGift's flagS check, and getUserInfo must return a user here. If
     * MD5 is unavailable, the sign field is left out.
     */
    public void requestGiftCode(String id) {

        Map<String, String> giftCodeParams = new HashMap<String, String>();
        String username = UserManager.getUserInfo(this).getAccount();
        giftCodeParams.put("id", String.valueOf(id));
        giftCodeParams.put("username", username);
        giftCodeParams.put("deviceId", NetworkUtil.getDeviceId());
        try {

            String sign = username + "YOUR_GIFT_SIGN_SALT";
            sign = Md5Util.md5(sign);
            giftCodeParams.put("sign", sign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HttpUtils.postForm("https://game.example/gameplat/api2/gift/findCode", giftCodeParams, new HandlerStringCallback(giftCodeHandler));


    }

    /**
     * Posts the account name, an MD5 sign of a constant key followed by the account name, and
     * MzApplication.gameId; signResultHandler receives the result. A stored user is required,
     * which initViews checks before calling it.
     */
    public void requestBadgeCount() {
        UserInfo info = UserManager.getUserInfo(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", info.getAccount());
        String sign = Md5Util2.md5("YOUR_AUTH_SIGN_KEY" + info.getAccount());
        params.put("sign", sign);
        params.put("game_id", MzApplication.gameId);
//     调用实名认证接口
        HttpUtils.postForm(AppConstants.realNameAuthUrl, params, new HandlerStringCallback(signResultHandler));

    }


    /**
     * Decides whether a gift can be claimed and, if so, requests its code. Without flagS, it opens
     * login with request 0 and returns false. method is tested with contains: a "1" requires
     * getBindStatus() to be "true", a "2" requires getGoldAccount() of at least gold, and needGold
     * records whether a "2" was present. For example, "1,2" with a bound phone, 50 gold and a cost
     * of 30 requests the code and returns true, while a cost of 60 shows a toast and returns
     * false; a method with neither digit requests without any check.
     */
    public boolean canGetGift(String id, String method, int gold) {
        LogUtil.log("AppGift11111111", String.valueOf(id));


        if (MzApplication.flagS) {

            if (method.contains("1")) {

                if (method.contains("2")) {
                    if (UserManager.getUserInfo(GameH5DetailsPageActivity.this).getBindStatus().equals("true") && UserManager.getUserInfo(GameH5DetailsPageActivity.this).getGoldAccount() >= gold) {
                        needGold = true;
                        requestGiftCode(id);

                        return true;

                    } else {
                        ToastUtil.showToast(GameH5DetailsPageActivity.this, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    if (UserManager.getUserInfo(GameH5DetailsPageActivity.this).getBindStatus().equals("true")) {
                        needGold = false;
                        requestGiftCode(id);
                        return true;
                    } else {

                        // With "1" but no "2" and no bound phone, a BindPhoneDialog is shown
                        // instead of a toast.
                        BindPhoneDialog dialog = new BindPhoneDialog(this, 0);
                        dialog.show();
                        return false;


                    }
                }


            } else {

                if (method.contains("2")) {
                    if (UserManager.getUserInfo(GameH5DetailsPageActivity.this).getGoldAccount() >= gold) {
                        needGold = true;
                        requestGiftCode(id);
                        return true;

                    } else {
                        ToastUtil.showToast(GameH5DetailsPageActivity.this, "金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }

                } else {

                    needGold = false;
                    requestGiftCode(id);
                    return true;



                }

            }


        } else {
            ActivityNavigator.startActivityForResult(GameH5DetailsPageActivity.this, LoginActivity.class, 0);
            return false;
        }

    }

    /**
     * Only request 111, used when a like or comment resource needs login, reloads the page after a
     * successful result; codes 0 and 14, started elsewhere in this class, fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:

                    loadPageUrl(startUrl);
                    break;

            }
        }


    }

    /**
     * Makes sure the game is in the cached "home_cont" list, which is where getAppStatus and
     * handleDownloadEvent look for it. Without a cached list, a new list holding just this game is
     * stored; otherwise the game is appended only if no entry has the same package name, and a
     * duplicate leaves the cache untouched. MzApplication.secondaryUser is pointed at whichever
     * list was written.
     */
    private void addToHomeList(AppGame appGames) {
//再添加到主list里，刷新list里

        GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
//      第一点击下载的时候，全局没有缓存数据列表，应该new一个，然后把点击下载的对象放进去
        if (gameListBean == null) {
            GameListBean gameListBean_new = new GameListBean();
            gameListBean_new.addGame(appGames);
            CacheManager.get(activity).put("home_cont", gameListBean_new);
            MzApplication.secondaryUser = gameListBean_new;

        } else {
//            说明已经有这个列表，然后要判断一下
            ArrayList<AppGame> appstore = gameListBean.getGames();
            boolean flag = true;
            for (int i = 0; i < appstore.size(); i++) {
                AppGame right = appGames;
                AppGame error = appstore.get(i);
                if (right.getAppPackName().equals(error.getAppPackName())) {
                    flag = false;
                }
            }
            if (flag) {
                appstore.add(appGames);
                gameListBean.setGames(appstore);
                CacheManager.get(activity).put("home_cont", gameListBean);
                MzApplication.secondaryUser = gameListBean;

            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * true hides the error layout, but only if it is showing and the network is available; false
     * shows it only if it is gone and loadingFlag is false, so after a successful load a later
     * failure report leaves it hidden until a failed load finishes and clears loadingFlag. A
     * layout that is INVISIBLE is left alone either way.
     */
    final void setErrorLayoutVisible(Boolean loadResult) {
        if (loadResult && errorLayout.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.GONE);
        } else if (!loadResult && errorLayout.getVisibility() == View.GONE && !loadingFlag) {
            errorLayout.setVisibility(View.VISIBLE);
            loadingFlag = false;
        }
    }

    /**
     * Replaces every "newMobile" in a URL with "webApp", so .../newMobile/a.html becomes
     * .../webApp/a.html; a URL without it, or any exception, returns the input unchanged.
     */
    private String rewriteUrl(String oldUrl) {
        String newUrl;
        Pattern pattern = Pattern.compile(".*(newMobile).*");
        Matcher matcher = pattern.matcher(oldUrl);

        if (matcher.matches()) {
            try {
                if (matcher.groupCount() == 1 && matcher.group(1).equals("newMobile")) {
                    newUrl = oldUrl.replace("newMobile", "webApp");
                    return newUrl;
                } else {
                    return oldUrl;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return oldUrl;
            }
        } else {
            return oldUrl;
        }
    }

    // 更新缓存列表中指定游戏的状态并写回缓存
    private void updateAppStatusInCache(int appId, String status) {
        // MzApplication.secondaryUser is replaced by the reloaded list, or set to null when
        // nothing is cached. Every entry with the id is updated, and the list is written back even
        // when none matched.
        GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        MzApplication.secondaryUser = gameListBean;
        if (gameListBean == null) {
            return;
        }
        ArrayList<AppGame> appstore = gameListBean.getGames();
        for (int i = 0; i < appstore.size(); i++) {
            AppGame appGame = appstore.get(i);
            if (appId == appGame.getAppId()) {
                appGame.setStatusTag(status);
                appstore.set(i, appGame);
            }
        }
        MzApplication.secondaryUser.setGames(appstore);
        CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);
    }

    /**
     * Handles sticky FlagHolder events on the main thread: a false flag while flagS is true hides
     * both message badges. Because the subscription is sticky, an event posted before registration
     * still arrives.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder flagHolder) {
        if (flagHolder != null) {
            if (!flagHolder.getFlag()) {
                if (MzApplication.flagS) {
                    if (badgeView != null) {
                        badgeView.hide(true);
                    }
                    if (messageBadgeView != null) {
                        messageBadgeView.hide(true);
                    }
                }

            }

        }


    }


    /**
     * Asks the page to load more through its pullUp() function and arms a 3-second timer that
     * stops the spinner if the page has not done so through cancelRefresh.
     */
    @Override
    public void onLoadMore() {
        if (webView != null) {
            LogUtil.log("上拉刷新", "---->");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeLayout.isLoadingMore()) {
                                    swipeLayout.setLoadingMore(false);
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, 3000L);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:pullUp()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Reloads startUrl through the URL probe, with the same 3-second fallback for the spinner;
     * page completion and page errors also stop it through stopRefreshing.
     */
    @Override
    public void onRefresh() {

        if (webView != null) {
            LogUtil.log("下拉刷新", "---->");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeLayout.isRefreshing()) {
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                        });
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }, 3000L);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        loadPageUrl(startUrl);

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Wires the title bar and the swipe layout, then calls initWebView, which starts the first
     * load. Back and close both call finish() directly, bypassing the page history that hardware
     * back uses. The message icons hide both badges and open messages when flagS is true, and open
     * login otherwise.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              finish();
                                          }
                                      }

        );
        closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               finish();
                                           }
                                       }

        );


        downloadIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ActivityNavigator.startActivity(activity, DownloadActivity.class, null);
                                            }
                                        }

        );
        downloadIconAlt.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   ActivityNavigator.startActivity(activity, DownloadActivity.class, null);

                                               }
                                           }

        );

        messageIcon.setOnClickListener(new View.OnClickListener()

                                       {
                                           @Override
                                           public void onClick(View v) {
                                               if (MzApplication.flagS) {
                                                   if (badgeView != null) {
                                                       badgeView.hide(true);
                                                   }
                                                   if (messageBadgeView != null) {
                                                       messageBadgeView.hide(true);
                                                   }
                                                   ActivityNavigator.startActivity(activity, UserMsgActivity.class, null);
                                               } else {
                                                   ActivityNavigator.startActivity(activity, LoginActivity.class, null);
                                               }
                                           }
                                       }

        );
        messageIconAlt.setOnClickListener(new View.OnClickListener()

                                          {
                                              @Override
                                              public void onClick(View v) {
                                                  if (MzApplication.flagS) {
                                                      if (badgeView != null) {
                                                          badgeView.hide(true);
                                                      }
                                                      if (messageBadgeView != null) {
                                                          messageBadgeView.hide(true);
                                                      }
                                                      ActivityNavigator.startActivity(activity, UserMsgActivity.class, null);
                                                  } else {
                                                      ActivityNavigator.startActivity(activity, LoginActivity.class, null);
                                                  }
                                              }
                                          }

        );


        // The activity is registered for both gestures, but both are switched off; isVideo also
        // keeps refresh off.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setLoadMoreEnabled(false);
        initWebView();
    }

    /**
     * Configures the WebView and installs the download, chrome and page clients. It registers
     * JsBridge as ContactJS and only then loads startUrl, because an interface added with
     * addJavascriptInterface becomes visible to pages from the next load onward.
     */
    private void initWebView() {


        webView.getSettings().setJavaScriptEnabled(true);
        // 开启dom Storage功能 存储本地内容
        webView.getSettings().setDomStorageEnabled(true);
        // 缩放至屏幕大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 启用应用缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setDownloadListener(new DownloadStarter());
//        加载缓存模式

        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On Lollipop and later, this second call replaces the compatibility mode set just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start without a user tap.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebChromeClient(new WebChromeClientWrapper(new FullscreenHelper(this, webView)));
        webView.setWebViewClient(new WebViewClient() {

            // Sees every resource URL, sub-resources included. One containing "video/like" or
            // "video/comment" while flagS is false is saved in MzApplication.channelId and opens
            // login with request 111, after whose success the page reloads; a comment URL while
            // flagS is true shows the agreement instead.
            @Override
            public void onLoadResource(WebView view, String newUrl) {
                super.onLoadResource(view, newUrl);
                if (newUrl.contains("video/like")) {
                    if (!MzApplication.flagS) {
                        MzApplication.channelId = newUrl;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
                    }
                }
                if (newUrl.contains("video/comment")) {
                    if (!MzApplication.flagS) {
                        MzApplication.channelId = newUrl;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
                    } else {
                        AgreementHelper.showAgreement(activity);
                    }
                }
            }

            // pageLoadOk decides how a load ends. On failure, loadingFlag is cleared first so that
            // setErrorLayoutVisible(false) can show the error layout; on success, loadingFlag is
            // set and any error layout is hidden. The spinners stop either way.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->",url);
                loadingView.setVisibility(View.GONE);
                if (!pageLoadOk) {
                    loadingFlag = false;

                    setErrorLayoutVisible(false);
                } else {
                    loadingFlag = true;
                    setErrorLayoutVisible(true);

                }
                stopRefreshing();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->",url);
                loadingView.setVisibility(View.VISIBLE);
                // Reset for each load so that an error from a previous page does not mark this one
                // as failed.
                pageLoadOk = true;

            }

            // Only main-frame failures count, so a broken image or script does not switch the page
            // to the error layout. The super call forwards main-frame errors to the four-argument
            // overload below, so both handlers run for one failure and repeat the same steps.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;
                pageLoadOk = false;
                setErrorLayoutVisible(false);
                stopRefreshing();
            }


            // This older callback covers main-frame errors on API levels before 23, where the
            // request-based callback is not called.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageLoadOk = false;
                setErrorLayoutVisible(false);
                stopRefreshing();

            }

            // The default handling cancels the request, so a certificate error ends that load.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }


            // Routes link clicks after rewriting newMobile URLs. A URL that does not contain
            // startUrl opens in a new NewH5DetailsPageActivity; within it, logout, payment, mzact
            // and .apk URLs are handled here, and anything else returns false so the WebView loads
            // the original, unrewritten url itself. For example, if startUrl is /gift, a link to
            // /gift/list.html stays here while /other opens a new page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.log(currentActivityName, "shouldOverrideUrlLoading");
                String newUrl = rewriteUrl(url);
                if (!newUrl.contains(startUrl)) {
                    Bundle params = new Bundle();
                    params.putString("URL", newUrl);
                    ActivityNavigator.startActivity(activity, NewH5DetailsPageActivity.class, params);
//                    调用新的webview
                    return true;
                } else {
                    // Logout goes through WebUtil.handleLogout before the logout URL itself is
                    // loaded; without flagS, such a URL falls through to the branches below.
                    if (newUrl.endsWith("loginOut.do") && MzApplication.flagS) {
                        LogUtil.logError("shouldOverride", "loginOut");

                        WebUtil.handleLogout(activity);
                        view.loadUrl(newUrl);
                        return true;
                    }
                    // Payment links are handed to the installed app with ACTION_VIEW and are
                    // consumed even when that app is missing.
                    if (newUrl.startsWith("weixin://wap/pay?")) {
                        if (WeixinUtil.isWeixinInstalled(activity)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(newUrl));
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(activity, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                        }
                        return true;
                    } else if (newUrl.startsWith("alipays:") || newUrl.startsWith("alipay")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            showAlipayInstallDialog();
                        }
                        return true;
                    } else if (newUrl.contains("mzact") && newUrl.contains("index.html")) {
                        // An mzact index page needs login: with flagS, WebUtil.buildLoginUrl adds
                        // the login parameters; otherwise the URL is saved in channelId and login
                        // starts with request 14.
                        LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                        if (MzApplication.flagS) {

                            view.loadUrl(WebUtil.buildLoginUrl(newUrl, activity));
                        } else {
                            MzApplication.channelId = newUrl;
                            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 14);
                        }
                        return true;
                    } else if (newUrl.contains("mzact")) {

                        if (MzApplication.flagS) {
                            // Login parameters are added only once; a URL already carrying
                            // back_url is loaded as it is.
                            if (!newUrl.contains("back_url")) {
                                newUrl = WebUtil.buildLoginUrl(newUrl, activity);
                                LogUtil.log("shouldOverride", "url==" + newUrl);
                            }
                            view.loadUrl(newUrl);
                            return true;
                        } else {
                            if (newUrl.contains("mzact") && !MzApplication.flagS) {
                                LogUtil.logError("shouldOverride", "退出后再次进入");
                                view.loadUrl(newUrl);
                                return true;
                            }

                        }

                    }else if (newUrl.endsWith(".apk")){
                        // APK links are never loaded in the page; the toast only reports when the
                        // package checked here is installed.
                        if (UserManager.isAppInstalled(activity, "com.ralreria.center")) {
                            ToastUtil.showToast(activity, "已安装 示例应用", Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                    return false;
                }


            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JsBridge(), "ContactJS");
        LogUtil.log(currentActivityName, "tryConnect  a");
        loadPageUrl(startUrl);


    }


    private void stopRefreshing() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }


    }

    /**
     * true shows the has-history icon on both download buttons, and false shows the plain task
     * icon.
     */
    private void setDownloadIcon(boolean hasUpdateIcon) {
        if (hasUpdateIcon) {
            downloadIcon.setImageResource(R.drawable.iconhallhashistory);
            downloadIconAlt.setImageResource(R.drawable.iconhallhashistory);

        } else {
            downloadIcon.setImageResource(R.drawable.iconhallmytask);
            downloadIconAlt.setImageResource(R.drawable.iconhallmytask);

        }


    }


    /**
     * Shown when no app accepts an alipay link; the install button opens the client's download
     * page through ACTION_VIEW.
     */
    private void showAlipayInstallDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("未检测到支付宝客户端，请安装后重试。")
                .setPositiveButton("立即安装",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
    }


}
