/*
 * Shows a web page in a WebView and lets page scripts drive native features through a bridge
 * registered as ContactJS: game downloads, gift-code claims, login, payment hand-offs and the
 * title text. A download tap goes from the bridge into applyDownloadState. That method changes the
 * cached game list under the key home_cont, starts or pauses the download service, and calls the
 * page functions changeText and changeText_subPage1 to relabel buttons. Later DownloadUpdateEvents
 * arrive through dispatchUpdate and update the same cache and labels. Gift requests pass through
 * checkGiftEligibility and requestGiftCode to handlerGift, and an unread-message query feeds
 * handler, which puts a badge on the user icon. Page-load callbacks, pull-to-refresh and the error
 * layout coordinate through pageLoadOk and errorShown, while the cache, MzApplication statics and
 * the static regStatus are shared across these paths.
 */
package com.ralreria.center.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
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
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.widgets.NumberImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class H5DetailsPageActivity extends BaseUpdateActivity implements OnRefreshListener,
        OnLoadMoreListener {

    /**
     * Title bar text: initData picks it from the url, and the page can replace it through the
     * bridge's initTopCountent.
     */
    @ViewById(R.id.tv_title)
    public TextView titleText;

    /**
     * Game most recently parsed from a bridge call; each downLoadGame or pauseGame call replaces
     * it before the network check and download step run.
     */
    private AppGame currentApp = null;

    /**
     * Static, so every instance shares it: filled from the RegStatus extra in initData, returned
     * to the page by getRecongitionStatus and set to the empty string by the bridge's showDialog.
     */
    public static String regStatus;

    /**
     * When non-null, handlerGift calls its checkGold after a code for a gold-costing gift has been
     * read from the reply.
     */
    private static ActHallActivity.GoldChecker goldChecker;

    /**
     * Page address taken from the URL extra in initData; initWebView loads it, so it has to be set
     * before bindListeners runs.
     */
    private String url;
    @ViewById(R.id.iv_message)
    public ImageView userIcon;

    /**
     * Null until showBadge(true) creates a badge; the user-icon click and the FlagHolder event
     * hide it only when it exists.
     */
    private Badge qBadgeView;

    /**
     * Receives the unread-count reply requested in initViews and handles only what == 1. A body
     * that fails to parse leaves jsonObject null, so nothing is shown. Example: rows holding
     * service_sum 0, sum 2 and gc_sum 0 passes the any-above-zero test and shows the badge, while
     * all zeros leave the icon unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String jsonstring = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(jsonstring);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null && jsonObject.optBoolean("ret")) {//成功返回数据
                    JSONObject result = jsonObject.optJSONObject("rows");
                    // optInt turns a missing count into 0, so an absent field never triggers the
                    // badge by itself.
                    int serviceSum = result.optInt("service_sum");
                    int sum = result.optInt("sum");
                    int gcSum = result.optInt("gc_sum");
                    if (serviceSum > 0 || sum > 0 || gcSum > 0) {
                        showBadge(true);
                    }
                }
            }
        }
    };

    @ViewById(R.id.swipe_target)
    public WebView webView;
    /**
     * 记录webview本次加载是否失败
     */
    private boolean pageLoadOk = true;
    /**
     * title栏的下载按钮
     */
    @ViewById(R.id.iv_num_download)
    public NumberImageView downloadButton;

    @ViewById(R.id.iv_back)
    public ImageView backButton;

    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeLayout;

    @ViewById(R.id.on_error_layout)
    public RelativeLayout errorLayout;

    @ViewById(R.id.loading_view)
    public LoadingView loadingView;


    /**
     * Gate for toggleErrorLayout, which can make the error layout visible only while this is
     * false. onPageFinished sets it true after a good load and false after a failed one. So when a
     * good page is followed by a load error, the layout stays hidden until that failed load
     * finishes and onPageFinished resets the gate.
     */
    private boolean errorShown = false;

    /**
     * Hands each WebView download link to whatever app handles ACTION_VIEW for it instead of
     * downloading inside the WebView; when no app can take it the link is only logged.
     */
    class DownloadStartListener implements DownloadListener {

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
     * 礼包领取结果处理
     */
    private Handler handlerGift = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // what 1 is treated as the response body string, and what 2 as a failed request; other
            // values do nothing. A body that is not valid JSON returns silently. When ret is true,
            // the first giftcode in rows.giftCode is shown in ActivationCodeDialog; otherwise the
            // server's msg is toasted.
            String strR = "";
            switch (msg.what) {
                case 1:
                    String jsonstring = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonstring);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }//将string转化为jsonobject

                    Boolean state = jsonObject.optBoolean("ret");  //解析数据
                    String msgInfo = jsonObject.optString("msg");
                    if (state == true) { //成功返回数据
                        JSONObject result = jsonObject.optJSONObject("rows");
                        JSONArray jsonArray = result.optJSONArray("giftCode");
                        try {
                            // An empty giftCode array or an entry without giftcode throws
                            // JSONException, which is caught, and the dialog below still opens
                            // with the empty strR. The gold check runs only after a code was read.
                            strR = jsonArray.getJSONObject(0).getString("giftcode");
                            // goldRequired was set by checkGiftEligibility just before the request
                            // was sent, so checkGold runs only for gifts whose condition string
                            // contained 2.
                            if (goldChecker != null && goldRequired && goldChecker != null) {
                                goldChecker.checkGold();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new ActivationCodeDialog(H5DetailsPageActivity.this,
                                strR).show();
                    } else {   //返回错误消息
                        ToastUtil.showToast(H5DetailsPageActivity.this, msgInfo, Toast.LENGTH_SHORT);
                    }

                    break;
                case 2:
                    // 请求失败
                    ToastUtil.showToast(H5DetailsPageActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Set by checkGiftEligibility before each gift request and read when the reply arrives in
     * handlerGift; a second request sent before the first reply overwrites it.
     */
    private boolean goldRequired;

    /**
     * Applies a download-service event to the cached list and the page, matching the game by
     * package name; nothing happens when the cache is empty or lacks the package. Statuses map to
     * a stored tag and a changeText_subPage1 label: pause gives pause and '继续', begin and
     * downloading give downloading and '暂停', dled gives Downloaded and '安装', installed gives
     * installed and '进入', delete gives normal and '下载'. Any other status leaves everything
     * unchanged.
     */
    private void updateDownloadStatus(DownloadUpdateEvent event) {

        String pack = event.getPackageName();
        GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        // Refreshes MzApplication.secondaryUser from the cache on every event, even when the read
        // returns null.
        MzApplication.secondaryUser = gameListBean;
        if (gameListBean == null)
            return;
        AppGame editedApp = null;
        // The first cached game with the event's package wins; later duplicates are not touched
        // here.
        for (AppGame game : gameListBean.getGames()) {
            if (game.getAppPackName().equals(pack)) {
                editedApp = game;
                break;
            }
        }
        if (editedApp == null)
            return;
        String status = event.getStatus();
        LogUtil.log("H5---------->status", status);
        switch (status) {
            case "pause":
                editedApp.setStatusTag("pause");
                editedApp.setFinished(event.getFinished());

                MzApplication.updateTask(editedApp, "pause");

                updateAppStatusInCache(editedApp.getAppId(), "pause");


                // The app id goes into the script as a bare number literal and the label as a
                // quoted string, so the page function receives (id, label).
                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'继续')");

                break;
            case "begin":
                editedApp.setStatusTag("downloading");
                editedApp.setFinished(event.getFinished());
                // begin also registers the task in the running-download list before marking it
                // downloading, which a plain progress tick does not do.
                MzApplication.instance.addDownloadTask(editedApp);
                MzApplication.updateTask(editedApp, "downloading");

                updateAppStatusInCache(editedApp.getAppId(), "downloading");

                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'暂停')");

                break;
            case "downloading":
                // Progress ticks copy finished and total length onto the game; the tag stays
                // downloading, so the page label stays '暂停'.
                editedApp.setFinished(event.getFinished());
                editedApp.setAppLength(event.getLength());
                MzApplication.updateTask(editedApp, null);

                updateAppStatusInCache(editedApp.getAppId(), "downloading");

                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'暂停')");
                break;
            case "dled":
                editedApp.setStatusTag("Downloaded");
                updateAppStatusInCache(editedApp.getAppId(), "Downloaded");
                // Moving the game from the running list into downloadedTasks is what
                // getDownLoadAppId later reports to the page.
                MzApplication.instance.removeDownloadTask(editedApp);
                MzApplication.instance.addDownloadedTask(editedApp);

                editedApp.setFinished(event.getFinished());
                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'安装')");

                // Records the finished game's id in MzApplication.currentTabIndex, the same step
                // the Downloaded case of applyDownloadState takes.
                MzApplication.currentTabIndex = editedApp.getAppId();
                break;
            case "installed":
                editedApp.setStatusTag("installed");
                updateAppStatusInCache(editedApp.getAppId(), "installed");

                editedApp.setFinished(event.getFinished());
                MzApplication.markInstalled(editedApp.getAppPackName());

                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'进入')");

                break;
            case "delete":
                // delete returns the game to the normal tag with zero progress and drops it from
                // the running list, so the next tap starts a fresh download.
                editedApp.setStatusTag("normal");
                updateAppStatusInCache(editedApp.getAppId(), "normal");
                editedApp.setFinished(0);
                MzApplication.instance.removeDownloadTask(editedApp);
                webView.loadUrl("javascript:changeText_subPage1(" + editedApp.getAppId() + ",'下载')");
                break;
        }
    }

    /**
     * 显示消息提示badge
     *
     * @param tag true/false
     */
    private void showBadge(boolean tag) {
        // true builds a new QBadgeView on the user icon each time it is called, with empty text
        // and a 5-unit offset and padding at the top-end corner, and keeps the newest one in
        // qBadgeView. false only resets the icon background; it does not hide a badge that already
        // exists.
        if (tag) {
            QBadgeView badgeView = new QBadgeView(activity);
            badgeView.bindTarget(userIcon);
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            badgeView.setBadgeText("");
            badgeView.setGravityOffset(5.0f, true);
            badgeView.setBadgePadding(5.0f, true);
            qBadgeView = badgeView;
            LogUtil.log(BaseActivity.currentActivityName, "private void dealSucRet(boolean tag) ");
        } else {
            userIcon.setBackgroundResource(R.drawable.empty_user_icon);
        }
    }


    //下载状态更新
    private void applyDownloadState(AppGame currentApp) {
        // Acts on a tap according to the game's stored status, so the same tap starts, pauses,
        // resumes, opens or installs. Example: with status pause, saveflow on and getNetworkType
        // returning 2G_3G_4G, it toasts and returns before changing anything. On wifi it restarts
        // the service with ACTION_START, relabels both page buttons '暂停' and stores downloading. A
        // status outside the five cases does nothing.
        PrefsHelper prefs_h = new PrefsHelper(activity);
        int appId = currentApp.getAppId();
        // The status comes from getAppStatusById, where membership in installedGames beats the
        // cached tag and an unknown package counts as normal.
        String status = getAppStatusById(currentApp.getAppPackName());
        LogUtil.log(BaseActivity.currentActivityName, "doBaseStatus状态  " + status);
        switch (status) {
            case "normal":
                //点击下载
                if (prefs_h.getBoolean("saveflow", true)) {
                    String result = NetworkUtil.getNetworkType(activity);
                    if (result.equals("2G_3G_4G")) {
                        ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (result.equals("")) {
                        ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                updateAppStatusInCache(appId, "downloading");
                currentApp.setStatusTag("downloading");
                MzApplication.instance.addDownloadTask(currentApp);
                MzApplication.updateTask(currentApp, "downloading");
                ApiClient.startDownloadService(activity, "ACTION_START", currentApp);
                ToastUtil.showToast(activity, "下载" + currentApp.getAppName(), Toast.LENGTH_SHORT);
                // Posted on EventBus; a SignEvent reaching dispatchUpdate switches the title-bar
                // download icon to its active drawable through setIconByState.
                EventBus.getDefault().post(new SignEvent(true));
                // Both page functions get the same label here, while updateDownloadStatus only
                // calls changeText_subPage1.
                webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
                break;
            case "downloading":
                LogUtil.log(AppConstants.appName, "暂停下载");
                currentApp.setStatusTag("pause");
                // Pausing sends ACTION_PAUSE with no network check, since it only stops transfer.
                ApiClient.startDownloadService(activity, "ACTION_PAUSE", currentApp);
                ToastUtil.showToast(activity, "暂停下载" + currentApp.getAppName(), Toast.LENGTH_SHORT);
                updateAppStatusInCache(appId, "pause");
                MzApplication.updateTask(currentApp, "pause");
                webView.loadUrl("javascript:changeText(" + appId + ",'继续')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'继续')");
                break;
            case "pause":
                //点击继续下载
                if (prefs_h.getBoolean("saveflow", true)) {
                    String result = NetworkUtil.getNetworkType(activity);
                    if (result.equals("2G_3G_4G")) {
                        ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (result.equals("")) {
                        ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                currentApp.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "继续下载");
                ToastUtil.showToast(activity, "继续下载" + currentApp.getAppName(), Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(activity, "ACTION_START", currentApp);
                webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
                updateAppStatusInCache(appId, "downloading");
                MzApplication.updateTask(currentApp, "downloading");
                break;
            // For an installed game the tap re-registers it as downloaded and then launches it by
            // package name.
            case "installed":
                LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                MzApplication.instance.removeDownloadTask(currentApp);
                MzApplication.instance.addDownloadedTask(currentApp);
                updateAppStatusInCache(appId, "installed");
                webView.loadUrl("javascript:changeText(" + appId + ",'进入')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'进入')");
                NetworkUtil.launchApp(activity, currentApp.getAppPackName());
                break;
            // Marks the package installed before the installer runs, then passes the local apk
            // path derived from the download url to NetworkUtil.installApk.
            case "Downloaded":
                //安装app
                updateAppStatusInCache(appId, "Downloaded");
                MzApplication.markInstalled(currentApp.getAppPackName());
                webView.loadUrl("javascript:changeText(" + appId + ",'安装')");
                webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'安装')");
                MzApplication.currentTabIndex = currentApp.getAppId();
                String name = ApkUtil.getApkPath(currentApp.getAppDownlUrl());
                NetworkUtil.installApk(activity, name);
                break;
        }
    }

    /**
     * 根据包名获取app状态
     *
     * @param pack 包名
     * @return 状态
     */
    private String getAppStatusById(String pack) {
        // Any NullPointerException in either lookup is caught, and the result falls back to
        // normal, as it does for a package found in neither place. Example: a package present in
        // installedGames returns installed even if its cached tag still says Downloaded.
        try {
            if (MzApplication.installedGames.size() > 0) {
                int length = MzApplication.installedGames.size();
                for (int i = 0; i < length; i++) {
                    if (pack.equals(MzApplication.installedGames.get(i).getAppPackName())) {
                        return "installed";
                    }
                }
            }
            Object obj = CacheManager.get(activity).getAsObject("home_cont");
            if (obj != null) {
                GameListBean gamelistBean = (GameListBean) obj;
                int length = gamelistBean.getGames().size();
                for (int i = 0; i < length; i++) {
                    // This local currentApp shadows the field of the same name; the field is not
                    // changed by this lookup.
                    AppGame currentApp = gamelistBean.getGames().get(i);
                    if (pack.equals(currentApp.getAppPackName())) {
                        LogUtil.log(BaseActivity.currentActivityName, "getAppStatusByID" + currentApp.getStatusTag());
                        return currentApp.getStatusTag();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "normal";
    }


    // 非wifi网络下先询问是否继续下载
    private void checkNetworkAndDownload(AppGame downloadGame) {
        // With no connection it stops with a toast. Wifi, or an earlier confirmation recorded in
        // the static MzApplication.flagX, goes straight to applyDownloadState. Otherwise a
        // cancelable dialog asks first, and its confirm button runs the action and sets flagX, so
        // later taps anywhere in the app skip the dialog.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if ("wifi".equals(NetworkUtil.getNetworkType(activity))) {
                applyDownloadState(downloadGame);
            } else if (MzApplication.flagX) {
                applyDownloadState(downloadGame);
            } else {
                // Every bridge download action passes through here, so on a non-wifi network this
                // confirmation also appears before a pause, open or install tap until flagX is
                // set.
                final Dialog dialog = new Dialog(activity, R.style.simple_dialog_style);
                dialog.setCancelable(true);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_download_alert, null);
                dialog.setContentView(dialogView);
                ((Button) dialogView.findViewById(R.id.later_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ((Button) dialogView.findViewById(R.id.download_ok)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDownloadState(downloadGame);
                        MzApplication.flagX = true;
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, DownloadActivity.class, null);
            }
        });
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages needs a logged-in user (MzApplication.flagS) and hides the
                // badge first; otherwise the icon opens LoginActivity.
                if (MzApplication.flagS) {
                    if (qBadgeView != null)
                        qBadgeView.hide(true);
                    ActivityNavigator.startActivity(activity, UserMsgActivity.class, null);
                } else {
                    ActivityNavigator.startActivity(activity, LoginActivity.class, null);
                }
            }
        });
        swipeLayout.setOnRefreshListener(H5DetailsPageActivity.this);
        swipeLayout.setOnLoadMoreListener(this);

        initWebView();
    }

    /**
     * Configures the WebView, installs both clients and the ContactJS bridge, and only then loads
     * url through WebUtil.loadUrlIfOnline, so the first page already has the bridge and the
     * callbacks in place.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);//开启JavaScript支持
        webView.getSettings().setDomStorageEnabled(true);//设置js可以调用DOM的API
        webView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webView.getSettings().setLoadWithOverviewMode(true);//不进行这个设置，可能页面不显示 设置H5改变大小
        webView.getSettings().setAppCacheEnabled(true);//设置允许webview加载缓存
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setDownloadListener(new H5DetailsPageActivity.DownloadStartListener());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // On API 21 and above, this compatibility setting is followed by the always-allow call
        // below, which is the mode left in effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //5.0以上的开启混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        //设置WebViewChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner, then uses pageLoadOk to show or hide the error layout, and
                // always ends any pull-refresh or load-more animation.
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->", url);
                loadingView.setVisibility(View.GONE);
                if (pageLoadOk == false) {
                    errorShown = false;
                    toggleErrorLayout(false);
                } else {
                    errorShown = true;
                    toggleErrorLayout(true);
                }
                stopRefreshing();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new load starts out counted as good; only a later main-frame error clears
                // pageLoadOk before onPageFinished reads it.
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                loadingView.setVisibility(View.VISIBLE);
                pageLoadOk = true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed sub-resources such as images or frames are ignored; only a failed main
                // document marks the page as failed.
                if (!request.isForMainFrame()) return;
                pageLoadOk = false;
                toggleErrorLayout(false);
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Every certificate error cancels the request instead of proceeding with the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Deprecated form of the error callback, which the platform uses for main-page
                // errors only, so it needs no frame check before marking the page failed.
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageLoadOk = false;
                toggleErrorLayout(false);
                stopRefreshing();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself; branches that
                // still want a page call view.loadUrl with the rewritten pageUrl. Every test runs
                // on the output of WebUtil.replaceNewMobile, not on the raw url. Any url
                // containing mzact always returns true, and only urls matching no pattern return
                // false and load normally.
                LogUtil.log(BaseActivity.currentActivityName, "shouldOverrideUrlLoading");
                String pageUrl = WebUtil.replaceNewMobile(url);
                // Logout is intercepted only while logged in; WebUtil.handleLogout runs before the
                // logout page itself is loaded.
                if (pageUrl.endsWith("loginOut.do") && MzApplication.flagS) {//退出
                    LogUtil.logError("shouldOverride", "loginOut");
                    WebUtil.handleLogout(activity);
                    view.loadUrl(pageUrl);
                    return true;
                } else if (pageUrl.startsWith("weixin://wap/pay?")) {//微信支付
                    if (WeixinUtil.isWeixinInstalled(activity)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(pageUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(activity, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                    }
                    return true;
                } else if (pageUrl.startsWith("alipays:") || pageUrl.startsWith("alipay")) {//支付宝支付
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(pageUrl)));
                    } catch (Exception e) {
                        showAlipayInstallDialog();
                    }
                    return true;
                } else if (pageUrl.contains("mzact") && pageUrl.contains("index.html")) {
                    LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                    if (MzApplication.flagS) {
                        if (!pageUrl.contains("username")) {
                            pageUrl = WebUtil.buildLoginUrl(pageUrl, activity);
                            view.loadUrl(pageUrl);
                        } else {
                            view.loadUrl(pageUrl);
                        }
                    } else {
                        MzApplication.channelId = pageUrl;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 14);
                    }
                    return true;
                } else if (pageUrl.contains("mzact")) {
                    if (MzApplication.flagS) {
                        if (!pageUrl.contains("back_url")) {
                            pageUrl = WebUtil.buildLoginUrl(pageUrl, activity);
                            LogUtil.log("shouldOverride", "url==" + pageUrl);
                        }
                        view.loadUrl(pageUrl);
                        return true;
                    } else if (pageUrl.contains("mzact") && !MzApplication.flagS) {
                        LogUtil.logError("shouldOverride", "退出后再次进入");
                        view.loadUrl(pageUrl);
                        return true;
                    }
                } else if (pageUrl.endsWith(".apk")) {//下载apk
                    if (UserManager.isAppInstalled(activity, "com.ralreria.center")) {
                        ToastUtil.showToast(activity, "已安装 游戏盒子", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });
        //设置滑动条不显示
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach these methods as window.ContactJS; the WebView calls them on a
        // background thread, which is why the methods that touch views post to runOnUiThread.
        webView.addJavascriptInterface(new JsBridge(), "ContactJS");
        LogUtil.log(BaseActivity.currentActivityName, "tryConnect" + " " + " a");
        WebUtil.loadUrlIfOnline(url, activity, webView);
    }

    /**
     * Adds the game to the cached list unless a game with the same package is already there; an
     * existing entry is left as is, so its status tag is kept. With no cache yet, a new list
     * holding only this game is stored. MzApplication.secondaryUser is refreshed only when
     * something was written.
     */
    private void saveAppToCache(AppGame app) {
        GameListBean gameListBean = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        boolean tag = true;
        if (gameListBean == null) {
            gameListBean = new GameListBean();
            gameListBean.addGame(app);
            CacheManager.get(activity).put("home_cont", gameListBean);
            MzApplication.secondaryUser = gameListBean;
        } else {
            int length = gameListBean.getGames().size();
            ArrayList<AppGame> currents = gameListBean.getGames();
            for (int i = 0; i < length; i++) {
                if (app.getAppPackName().equals(currents.get(i).getAppPackName())) {
                    tag = false;
                }
            }
            if (tag) {
                currents.add(app);
                gameListBean.setGames(currents);
                CacheManager.get(activity).put("home_cont", gameListBean);
                MzApplication.secondaryUser = gameListBean;
            }
        }
    }

    /**
     * Sets the status tag of every cached game with this app id and stores the list back under
     * home_cont. An empty cache makes it a no-op, apart from setting MzApplication.secondaryUser
     * to null. Matching here is by id, while updateDownloadStatus and getAppStatusById match by
     * package name.
     */
    private void updateAppStatusInCache(int appId, String status) {
        GameListBean secondaryUser = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        MzApplication.secondaryUser = secondaryUser;
        if (secondaryUser == null)
            return;
        ArrayList<AppGame> finalList = secondaryUser.getGames();
        for (int i = 0; i < finalList.size(); i++) {
            AppGame current = finalList.get(i);
            if (appId == current.getAppId()) {
                current.setStatusTag(status);
                finalList.set(i, current);
            }
        }
        MzApplication.secondaryUser.setGames(finalList);
        CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);
    }

    private void setIconByState(boolean show) {
        // true shows the active download drawable and false the off one; SignEvent drives this
        // through dispatchUpdate.
        if (show) {
            downloadButton.setImageResource(R.drawable.downsign);
        } else {
            downloadButton.setImageResource(R.drawable.downoff);
        }
    }

    /**
     * 加载失败的布局
     *
     * @param pageSuc 页面是否加载成功
     */
    private void toggleErrorLayout(Boolean pageSuc) {
        // Hides the layout only when it is showing and a network is available, and shows it only
        // when it is hidden and errorShown is false. Example: a good page finishing while the
        // layout is visible but the network is down leaves the layout visible.
        if (pageSuc && errorLayout.getVisibility() == View.VISIBLE && NetworkUtil
                .isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.GONE);

        } else if (!pageSuc && errorLayout.getVisibility() == View.GONE && errorShown == false) {
            errorLayout.setVisibility(View.VISIBLE);
            errorShown = false;

        }
    }


    private void showAlipayInstallDialog() {
        // The confirm button opens the Alipay download site in whatever handles ACTION_VIEW; the
        // cancel button only closes the dialog.
        new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void stopRefreshing() {
        // Ends whichever of the two swipe animations is running; the page-finish and both error
        // callbacks call it, so a finished or failed load always clears the animation.
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * 领取礼包
     */
    public void requestGiftCode(String appid) {
        // Builds the form for the gift-code endpoint: the gift id, the logged-in account name, the
        // device id, and a sign that is the MD5 of the account name followed by a fixed suffix.
        // HandlerStringCallback delivers the reply to handlerGift. A user must be logged in, which
        // checkGiftEligibility checks before it calls this.
        String sign = "";
        Map<String, String> map = new HashMap<>();
        String username = UserManager.getUserInfo(this).getAccount();
        map.put("id", String.valueOf(appid));
        map.put("username", username);
        map.put("deviceId", NetworkUtil.getDeviceId());
        String signText = username + "SIGN_SALT";
        String sign_md5 = Md5Util2.md5(signText);
        sign = sign_md5;
        map.put("sign", sign);

        String url = "https://api.example/plat/api2/gift/findCode";
        HttpUtils.getForm(url, map, new HandlerStringCallback(handlerGift));
    }

    private void showToastOnUi(final String text) {
        // Bridge calls arrive off the main thread, so the toast is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ToastUtil.showToast(H5DetailsPageActivity.this, text, Toast.LENGTH_SHORT);
            }
        });
    }

    /*
    礼包信息参数查询查询  点击领取是否成功
     */
    public boolean checkGiftEligibility(String appid, String str, int gold) {
        // Returns true once a request has been sent, and false when the user must log in, bind a
        // phone or lacks gold. A 1 in str requires getBindStatus to equal "true", and a 2 requires
        // at least gold coins; both can apply. Example: str "12" and gold 50, with the phone bound
        // and 80 coins, sets goldRequired true and sends the request; with 30 coins it toasts and
        // returns false. true means only that a request was sent, not that a gift was granted.
        LogUtil.log("AppGift11111111", String.valueOf(appid));
        if (MzApplication.flagS) {
            if (str.contains("1")) {
                if (str.contains("2")) {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true") && UserManager.getUserInfo(this).getGoldAccount() >= gold) {
                        goldRequired = true;
                        requestGiftCode(appid);
                    } else {
                        showToastOnUi("未绑定手机或者金币不足");
                        return false;
                    }
                } else {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true")) {
                        goldRequired = false;
                        requestGiftCode(appid);
                    } else {
                        // When a bound phone is required but no gold is, a missing binding opens
                        // BindPhoneDialog on the UI thread instead of showing a toast.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                new BindPhoneDialog(H5DetailsPageActivity.this, 0).show();
                            }
                        });
                        return false;
                    }
                }
            } else {
                if (str.contains("2")) {
                    if (UserManager.getUserInfo(this).getGoldAccount() >= gold) {
                        goldRequired = true;
                        requestGiftCode(appid);
                    } else {
                        showToastOnUi("金币不足");
                        return false;
                    }
                } else {
                    goldRequired = false;
                    requestGiftCode(appid);
                }
            }
        } else {
            // When not logged in, it opens LoginActivity with request code 0 and reports false to
            // the page.
            ActivityNavigator.startActivityForResult(this, LoginActivity.class, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        goBackOrClose();
    }

    private void goBackOrClose() {
        // Back walks the WebView's own history first, and closes the screen with its animation
        // only when there is nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            ActivityNavigator.closeActivityWithAnim(activity);
        }
    }

    /**
     * Methods that page scripts call through ContactJS. Returned values (status strings, booleans,
     * the id array) go straight back to the calling script, and methods that change views post
     * their work to the UI thread.
     */
    public class JsBridge {

        /**
         * Opens the given url in H5BigPicActivity under the contUrl key.
         */
        @JavascriptInterface
        public void ReBuildTheUrl(String url) {
            LogUtil.log(BaseActivity.currentActivityName, "ReBuildTheUrl");
            Bundle bundle = new Bundle();
            bundle.putString("contUrl", url);
            ActivityNavigator.startActivity(activity, H5BigPicActivity.class, bundle);
        }

        @JavascriptInterface
        public void ToastInApp(String toastContent) {
            LogUtil.log(BaseActivity.currentActivityName, "ToastInApp");
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast(activity, toastContent, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * Lets the page end only the load-more animation; a running pull-to-refresh is left to its
         * timer or to the page finishing.
         */
        @JavascriptInterface
        public void cancelRefresh() {
            LogUtil.log(BaseActivity.currentActivityName, "cancelRefresh");
            try {
                activity.runOnUiThread(new Runnable() {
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

        /**
         * Parses the page's game JSON into currentApp, caches it if its package is new, then runs
         * the network check and the status-driven action on the UI thread; malformed JSON is
         * logged and nothing else happens.
         */
        @JavascriptInterface
        public void downLoadGame(final String gameInfo) {
            LogUtil.log(BaseActivity.currentActivityName, "downLoadGame" + gameInfo);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(gameInfo);
                            currentApp = new AppGame(jsonObject);
                            saveAppToCache(currentApp);
                            checkNetworkAndDownload(currentApp);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns the ids in MzApplication.downloadedTasks as strings, in list order; an empty
         * list gives an empty array.
         */
        @JavascriptInterface
        public String[] getDownLoadAppId() {
            LogUtil.log(BaseActivity.currentActivityName, "getDownLoadAppId");
            ArrayList<AppGame> downloadedList = MzApplication.downloadedTasks;
            String result[] = new String[downloadedList.size()];
            if (downloadedList.size() > 0) {
                for (int i = 0; i < downloadedList.size(); i++) {
                    result[i] = String.valueOf(downloadedList.get(i).getAppId());
                }
            }
            return result;
        }

        /**
         * The page reports its own HTML. Text that is not blank and contains neither browser error
         * phrase counts as a good page and may hide the error layout; this call never shows it.
         */
        @JavascriptInterface
        public void getHtmlContent(String htmlText) {
            LogUtil.log(BaseActivity.currentActivityName, "getHtmlContent");
            if (!htmlText.contains("网页无法打开") && !htmlText.contains("找不到网页") && !StringUtil
                    .isBlank(htmlText)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        toggleErrorLayout(true);
                    }
                });
            }
        }

        @JavascriptInterface
        public String getRecongitionStatus() {
            // Returns the static regStatus, which is null when the launch extras carried no
            // RegStatus.
            LogUtil.log(BaseActivity.currentActivityName, "getRecongitionStatus");
            return regStatus;
        }

        @JavascriptInterface
        public String getUserName() {
            LogUtil.log(BaseActivity.currentActivityName, "getUserName");
            UserInfo user = UserManager.getUserInfo(activity);
            // An absent user gives the empty string rather than null.
            return user != null ? user.getAccount() : "";
        }

        /**
         * Gives a game's status for the page's button: installed if its package is in
         * installedGames, else its cached tag, else normal. Before reading the cache it runs
         * MzApplication.syncInstalledState on the list, and writes the list back only when
         * installedStateChanged is set.
         */
        @JavascriptInterface
        public String initGame(String gameId, final String pack) {
            LogUtil.log("initGame--->", pack);
            if (MzApplication.installedGames.size() > 0) {
                int length = MzApplication.installedGames.size();
                for (int i = 0; i < length; i++) {
                    if (MzApplication.installedGames.get(i).getAppPackName().equals(pack)) {
                        return "installed";
                    }
                }
            }
            Object obj = CacheManager.get(activity).getAsObject("home_cont");
            if (obj != null) {
                MzApplication.secondaryUser = (GameListBean) obj;
                ArrayList<AppGame> cachedGameList = MzApplication.secondaryUser.getGames();
                MzApplication.syncInstalledState(cachedGameList);
                if (MzApplication.installedStateChanged) {
                    MzApplication.secondaryUser.setGames(cachedGameList);
                    CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);
                }
                int length = cachedGameList.size();
                for (int i = 0; i < length; i++) {
                    AppGame cached = cachedGameList.get(i);
                    if (pack.equals(cached.getAppPackName())) {
                        return cached.getStatusTag();
                    }
                }
            }
            return "normal";
        }

        /**
         * Replaces the title chosen in initData with the text the page sends.
         */
        @JavascriptInterface
        public void initTopCountent(final String topContent) {
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        titleText.setText(topContent);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs the eligibility checks on the bridge thread and returns their result to the script
         * at once; the gift code itself arrives later through handlerGift.
         */
        @JavascriptInterface
        public boolean isGetGift(String appid, String str, int gold) {
            LogUtil.log(BaseActivity.currentActivityName, "isGetGift");
            return checkGiftEligibility(appid, str, gold);
        }

        @JavascriptInterface
        public boolean isLogin() {
            LogUtil.log(BaseActivity.currentActivityName, "isLogin");
            // Reflects the process-wide login flag at the moment of the call.
            return MzApplication.flagS;
        }

        @JavascriptInterface
        public void log(String tag, String msg) {
            LogUtil.log(BaseActivity.currentActivityName, "log");
            LogUtil.logError(tag, msg);
        }

        /**
         * Follows the same checkNetworkAndDownload path as downLoadGame, so the stored status
         * decides the effect (a downloading game pauses); unlike downLoadGame it does not add the
         * game to the cache first.
         */
        @JavascriptInterface
        public void pauseGame(final String gameInfo) {
            LogUtil.log(BaseActivity.currentActivityName, "pauseGame");
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(gameInfo);
                        currentApp = new AppGame(jsonObject);
                        checkNetworkAndDownload(currentApp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showDialog() {
            LogUtil.log(BaseActivity.currentActivityName, "showDialog");
            // Only sets regStatus to the empty string, which later getRecongitionStatus calls then
            // return.
            regStatus = "";
        }

        /**
         * Opens DownloadActivity on the UI thread with the appgame extra set to null.
         */
        @JavascriptInterface
        public void turnToAppDownLoad(final String gameInfo) {
            LogUtil.log(BaseActivity.currentActivityName, "turnToAppDownLoad");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle b = new Bundle();
                            b.putSerializable("appgame", null);
                            ActivityNavigator.startActivity(activity, DownloadActivity.class, b);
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
        public void turnToAppLogin() {
            // Starts login with request code 0, the same code the gift check uses.
            LogUtil.log(BaseActivity.currentActivityName, "turnToAppLogin");
            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 0);
        }

        @JavascriptInterface
        public void turnToChargerWeb() {
            LogUtil.log(BaseActivity.currentActivityName, "turnToChargerWeb");
            ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
        }

        @JavascriptInterface
        public void turnToRecognize() {
            LogUtil.log(BaseActivity.currentActivityName, "turnToRecognize");
            ActivityNavigator.startActivity(activity, SafetyCenterActivity.class, null);

        }
    }


    /*
    初始化数据
     */
    @Override
    public void initData() {
        // Reads URL and RegStatus from the launch extras and picks a title from the url, testing
        // webApp/gift, webApp/active and videodetail in that order; other urls leave the title
        // unset here. Without extras, url stays null.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            url = data.getString("URL");
            regStatus = data.getString("RegStatus");
            data.getString("forceAuthen");
            if (url.contains("webApp/gift")) {
                titleText.setText(getString(R.string.gift));
            } else if (url.contains("webApp/active")) {
                titleText.setText(getString(R.string.activity_center));
            } else if (url.contains("videodetail")) {
                titleText.setText(getString(R.string.video_new));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_details_page;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initViews() {
        // Asks for unread counts only when logged in, and the reply lands in handler;
        // bindListeners then loads the page.
        if (MzApplication.flagS) {
            ApiClient.getPlusMessages(UserManager.getUserInfo(activity).getUserId(), handler);
        }
        stopStub();
        bindListeners();
    }

    private void stopStub() {
    }

    @Override
    public void dispatchUpdate(BaseEvent event) {
        LogUtil.log("h5页面", "onUpdate....");
        stopStub();
        if (event instanceof SignEvent) {
            LogUtil.log("h5页面", "收到下载提示消息，显示下载提示event:" + event.toString());
            setIconByState(((SignEvent) event).isShow());
        }
        if (event instanceof DownloadUpdateEvent) {
            updateDownloadStatus((DownloadUpdateEvent) event);
        }
    }

    /**
     * 下拉刷新的回调事件
     */
    @Override
    public void onRefresh() {
        // Reloads the page and, separately, schedules a one-shot timer that clears the refresh
        // animation after 3000 ms, so it stops even if the page never finishes; the timer cancels
        // itself once it fires.
        if (webView != null) {
            LogUtil.log("下拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        activity.runOnUiThread(new Runnable() {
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
            }, 3000);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        webView.reload();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLoadMore() {
        // Works like onRefresh: a reload plus a 3000 ms fallback that ends the load-more
        // animation, which the page can also end sooner through cancelRefresh.
        if (webView != null) {
            LogUtil.log("上拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    try {
                        activity.runOnUiThread(new Runnable() {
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
            }, 3000);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.reload();
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sticky, so the latest FlagHolder posted on EventBus is also delivered when this subscriber
     * registers, on the main thread. A false flag hides the badge while logged in; a true flag is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FlagHolder holder) {
        if (holder != null) {
            if (!holder.getFlag()) {
                if (MzApplication.flagS) {
                    if (qBadgeView != null)
                        qBadgeView.hide(true);
                }
            }
        }
    }
}
