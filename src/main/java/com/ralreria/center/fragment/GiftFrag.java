package com.ralreria.center.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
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
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.ActHallActivity;
import com.ralreria.center.activity.BindMobileIdentifyActivity;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MyGiftActivity;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;
import com.ralreria.center.activity.SearchActivity;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * Refresh and load-more gestures from the SwipeToLoadLayout are passed to page JavaScript
 * (pullDown and pullUp) rather than reloading the WebView.
 */
public class GiftFrag extends BaseUpdateFragment implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Cache key for a plain ArrayList of AppGame, read in initChildrenViews and onResume; status
     * lookups and writes use the separate gift_cont key, which holds a GameListBean.
     */
    private static final String GIFT = "GiftGame";
    /**
     * Base page address; its host decides in isGiftSiteUrl which links stay in the WebView, and
     * onBackPressed stops going back when the current URL equals it exactly.
     */
    public static final String URL = "https://game.example/platform/webApp/gift";
    /**
     * Request code 4; onActivityResult refreshes the download badge when a result with this code
     * comes back OK.
     */
    private static final int GOTO_DOWNLOAD = 0X4;
    private ArrayList<AppGame> gameFragBean;
    /**
     * Request code 1; an OK result carries the authenResult extra that mHandlerDialog turns into
     * RegStatus.
     */
    public static final int GOFORSTATUS = 1;
    private boolean isTabVis = false;
    /**
     * True only after a page finished with no main-frame error; isGoneBtnRetry will not show the
     * retry button while it is true, and getFragStaus exposes it.
     */
    private boolean isFinish = false;
    /**
     * Cleared by either onReceivedError, set again by onPageStarted and by the retry button;
     * onPageFinished reads it to choose between hiding and showing the retry button.
     */
    private boolean isSuccess = true;
    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Host activity cast in onCreate and initRootView; onStart reports this fragment to it as the
     * selected one.
     */
    protected FragmentCallback mBackHandledInterface;
    /**
     * Static copy of the active account's toString, refreshed whenever a load URL is built;
     * pullToJsUserMsg hands it to the page, and being static it outlives this instance.
     */
    public static String userJson = "";

    @ViewById(R.id.online_error_btn_retry)
    public RelativeLayout online_error_btn_retry;
    @ViewById(R.id.iv_search)
    public ImageView iv_search;

    /**
     * Replaced on every onPageStarted by getOpenTimer and cancelled by onPageFinished, the timeout
     * handler or the timer's own task, whichever comes first.
     */
    private Timer timer;
    /**
     * Kept as fields so handlers and listeners outside the showing method can dismiss them, as
     * mHandlerDialog does with dialogSubmt.
     */
    Dialog dialogSubmt, dialogSuccess, dialogFail;

    @ViewById(R.id.webview)
    public CacheWebView webview;
    @ViewById(R.id.download_gift)
    public NumberImageView download_gift;
    /**
     * Last URL built by getLoadingURL; reFrash and reflashForLoginAndLogout build the same form of
     * URL without storing it here.
     */
    public String loadUrl = "";

    /**
     * Built with the looper of the thread that constructs the fragment. Message 1 comes from
     * getOpenTimer when the page is still under 30% after 10 seconds; it hides the spinner and
     * stops the timer.
     */
    Handler loadingTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                lv_loading_anim.setVisibility(View.GONE);
                timer.cancel();
                timer.purge();
            }
        }
    };
    @ViewById(R.id.lv_loading_anim)
    public LoadingView lv_loading_anim;
    /**
     * Holds the URL passed to the four-argument onReceivedError for the last main-frame failure.
     */
    public String FailingUrl = "";
    /**
     * Last progress value sampled by the timeout check, 0 to 100 as WebView reports it.
     */
    int progress = 0;
    /**
     * Read by the retry button after it starts a check; the offline branch of tryConnect sets it
     * false.
     */
    public boolean isConnect = false;

    /**
     * Wires the badge, search and retry buttons, restores the GIFT list and finally configures the
     * WebView and starts loading; the list falls back to an empty one when the cache is missing.
     */
    @Override
    public void initChildrenViews() {
        LogUtil.log(TAG, "初始化活动页数据");
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        showDownloadNum();
        download_gift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityNavigator.startActivity(context, DownloadActivity.class, null);
            }
        });
        iv_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(context, SearchActivity.class, null);
            }
        });
        // Rechecks the page currently shown, or URL when nothing has loaded yet; isSuccess is
        // reset first so a clean reload can hide the button again in onPageFinished.
        online_error_btn_retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(context, "尝试重连", Toast.LENGTH_SHORT);
                isSuccess = true;
                if (webview.getUrl() == null) {
                    tryConnect(URL);
                } else {
                    tryConnect(webview.getUrl());
                }
                // tryConnect does not wait for its check thread, so isConnect holds whatever was
                // last stored before this click; the cache mode below is set only when it is true.
                if (!isConnect) {
                    return;
                }
                // On wifi every request bypasses the cache; on any other network type a cached
                // copy is used when present, even if stale, and the network only otherwise.
                if (NetworkUtil.getNetworkType(context) == "wifi") {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
        });
        // Entries left as downloading in the GIFT list are marked pause in gift_cont by app id, so
        // later status lookups see them as paused.
        Object mObject = CacheManager.get(context).getAsObject(GIFT);
        if (mObject != null) {
            gameFragBean = (ArrayList<AppGame>) mObject;
            for (int i = 0; i < gameFragBean.size(); i++) {
                AppGame tAppBean = gameFragBean.get(i);
                int appId = tAppBean.getAppId();
                if (tAppBean.getStatusTag().equals("downloading")) {
                    setAppStatusById(appId, "pause");
                }
            }
        }
        if (null == gameFragBean) {
            gameFragBean = new ArrayList<>();
        }
        // Only warns; setup continues and the connectivity check still runs.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "当前网络不可用", Toast.LENGTH_SHORT);
        }
        initWebviewSetting();
    }

    /**
     * 初始化webview设置
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    public void initWebviewSetting() {
        // Sets both clients, exposes Contact to page scripts and starts the first load through
        // tryConnect instead of calling loadUrl. onResume calls this again when
        // MzApplication.needRefreshGift is set, rebuilding both clients and the load URL. The
        // chrome client's overrides only defer to the defaults.
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webview.setWebChromeClient(webChromeClient);
        webview.setWebViewClient(new WebViewClient() {

            // Runs after a load ends, including failed ones. With no main-frame error the retry
            // button is hidden and isFinish set; otherwise isFinish is cleared first so
            // isGoneBtnRetry(false) can show the button. Refresh indicators, spinner and timeout
            // timer are stopped either way.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("webview", "onPageFinished");
                if (!isSuccess) {
                    isFinish = false;
                    isGoneBtnRetry(false);
                } else {
                    isFinish = true;
                    isGoneBtnRetry(true);
                }
                stopRefresh();
                setGoneForRLAnim();
                timer.cancel();
                timer.purge();
            }

            // Each load starts hopeful: flags reset, spinner shown and a fresh 10-second timer
            // started.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                isFinish = false;
                isSuccess = true;
                lv_loading_anim.setVisibility(View.VISIBLE);
                getOpenTimer();
            }

            // Every navigation is taken over, since both paths return true. After mapping
            // newMobile paths to webApp, links that are not http or https on URL's host go to the
            // system with ACTION_VIEW, and a missing handler is only logged. In-site links are
            // handed to tryConnect instead of being loaded here. Example: a tel: link has no host,
            // so it opens outside the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                url = url.replace("newMobile", "webApp");
                url = replaceNewMobileToWeb(url);
                if (!isGiftSiteUrl(url)) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                tryConnect(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The default implementation forwards main-frame errors to the four-argument
                // overload below, so on newer platforms both handlers run for the same failure.
                super.onReceivedError(view, request, error);
                // Subresource failures such as images are ignored so they do not raise the retry
                // button.
                if (!request.isForMainFrame()) return;
                LogUtil.log("webview", "onReceivedError");
                isSuccess = false;
                setGoneForRLAnim();
                isGoneBtnRetry(false);
                stopRefresh();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.log("webview", "onReceivedSslError");
                isSuccess = false;
                FailingUrl = failingUrl;
                setGoneForRLAnim();
                isGoneBtnRetry(false);
                stopRefresh();
            }
        });

        webview.setVerticalScrollBarEnabled(false);
        // Contact's annotated methods become window.ContactJS for page scripts.
        webview.addJavascriptInterface(new Contact(), "ContactJS");
        // The built URL is not loaded directly; tryConnect's check decides what happens next.
        loadUrl = getLoadingURL();
        tryConnect(loadUrl);
        LogUtil.log("礼包页面加载URL地址", loadUrl);
    }

    /**
     * Compares hosts case-insensitively and accepts only http or https. Example: a link on URL's
     * host with scheme HTTP passes, while a mailto: or tel: link, having no host, fails.
     */
    private boolean isGiftSiteUrl(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(URL);
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * One-shot check 10 seconds after a page starts. On the UI thread it samples getProgress:
     * below 30 it asks loadingTimeoutHandler to hide the spinner, at 30 or more it only stops the
     * timer and leaves the spinner to onPageFinished. Example: progress 25 after 10 s hides the
     * spinner while loading goes on.
     */
    private void getOpenTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress = webview.getProgress();
                            if (progress < 30) {
                                loadingTimeoutHandler.sendEmptyMessage(1);
                            } else {
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(task, 10000);
    }

    /**
     * Starts real-name recognition for a logged-in user, registers this instance in
     * MzApplication.giftFrag and inflates the layout without attaching it; a host that is not a
     * FragmentCallback makes it throw ClassCastException.
     */
    @Override
    public View initRootView(LayoutInflater inflater) {
        if (UserManager.getUserInfo(context) != null) {
            goRecognition();
        }
        MzApplication.giftFrag = this;
        if (context instanceof FragmentCallback) {
            mBackHandledInterface = (FragmentCallback) context;
        } else {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        return inflater.inflate(R.layout.dialogfrag_gift, null, false);
    }


    private void setGoneForRLAnim() {
        if (lv_loading_anim.getVisibility() == View.VISIBLE) {
            lv_loading_anim.setVisibility(View.GONE);
        }
    }

    /**
     * Badge count is the size of MzApplication.downloadTasks at the moment of the call; onUpdate
     * and a GOTO_DOWNLOAD result refresh it.
     */
    private void showDownloadNum() {
        int downloadNum = MzApplication.downloadTasks.size();
        download_gift.setNum(downloadNum);
    }

    /**
     * Recognition
     */
    private Handler mHandlerReg = new Handler() {
        // Handles the goRecognition reply, where what 1 carries the response body as a String.
        // Known result values are copied into RegStatus, and forceAuthen takes the forceauthen
        // field, an empty string when absent. An unknown result leaves RegStatus unchanged, and
        // only "0" also sets isCanGetGift. Unparsable JSON just stops handling.
        @Override
        public void handleMessage(Message msgReg) {
            switch (msgReg.what) {
                case 1:
                    String jsonRes = (String) msgReg.obj;
                    JSONObject json = null;
                    try {
                        json = new JSONObject(jsonRes);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        break;
                    }
                    String result = json.optString("result");
                    forceAuthen = json.optString("forceauthen");

                    LogUtil.log("gift返回值--->", json.toString());
                    if(result.equals("beginCollectData")){
                        RegStatus = "beginCollectData";
                    }
                    if (result.equals("0")) {
                        RegStatus = "0";
                        isCanGetGift = true;
                    }
                    if (result.equals("-1")) {
                        RegStatus = "-1";
                    }
                    if (result.equals("1")) {
                        RegStatus = "1";
                    }
                    if (result.equals("closed")) {
                        RegStatus = "closed";
                    }
                    if (result.equals("signError")) {
                        RegStatus = "signError";
                    }
                    if (result.equals("negation")) {
                        RegStatus = "negation";
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Expects a logged-in user, as both callers check first. The form carries the account, an MD5
     * sign over a fixed key plus the account, and the game id; the reply arrives in mHandlerReg.
     */
    public void goRecognition() {
        UserInfo userInfo = UserManager.getUserInfo(context);
        Map recognitionMap = new HashMap<String, String>();
        recognitionMap.put("username", userInfo.getAccount());
        recognitionMap.put("sign", Md5Util2.md5("YOUR_RECOGNITION_SIGN_KEY" + userInfo.getAccount()));
        recognitionMap.put("game_id", MzApplication.gameId);
        HttpUtils.getForm(AppConstants.realNameAuthUrl, recognitionMap, new HandlerStringCallback(mHandlerReg));
    }

    /**
     * Builds the page URL from the active account and installed games. Example: with flagS set,
     * account a and installed packages p.one and p.two, the result is
     * URL?username=a&packNames=p.one,p.two; with flagS unset the username part is empty. Also
     * refreshes userJson and loadUrl.
     */
    private String getLoadingURL() {
        UserAccountDao accountDao = new UserAccountDao(context);
        UserInfo mUserInfo = accountDao.getActiveAccount();
        String result = "";
        String userName = "";
        if (null != mUserInfo) {
            userName = mUserInfo.getAccount();
            userJson = mUserInfo.toString();
        }
        ArrayList<AppGame> localAppList = MzApplication.installedGames;
        String list = "";
        String pack = "";
        if (localAppList.size() > 0) {
            for (int i = 0; i < localAppList.size(); i++) {
                list = list.concat(localAppList.get(i).getAppPackName() + ",");
            }
            // Drops the trailing comma; the size check above guarantees list is not empty.
            pack = list.substring(0, list.length() - 1);
        }
        if (MzApplication.flagS) {
            result = userName;
        } else {
            result = "";
        }
        String uri = URL + "?username=" + result + "&packNames=" + pack;
        this.loadUrl = uri;
        return loadUrl;
    }

    /**
     * 传入true时隐藏重试按钮，传入false时显示重试按钮
     *
     * @param visable
     */
    final void isGoneBtnRetry(Boolean visable) {
        // Hides only when the button is visible and the network is up; shows only when it is
        // hidden and no load has finished cleanly. Example: onPageFinished after an error clears
        // isFinish first, so the second branch shows the button.
        if (visable && online_error_btn_retry.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(context)) {
            // 隐藏
            online_error_btn_retry.setVisibility(View.GONE);
        } else if (!visable && online_error_btn_retry.getVisibility() == View.GONE && !isFinish) {
            online_error_btn_retry.setVisibility(View.VISIBLE);
            isFinish = false;
        }
    }

    public class Contact {
        /**
         * 显示激活码弹窗
         */
        @JavascriptInterface
        public void GetGiftDialog(final String giftCode) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActivationCodeDialog(context, giftCode).show();
                }
            });
        }

        @JavascriptInterface
        public void ToastInApp(final String message) {
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void downLoadGame(final String singeGame) {
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jso = new JSONObject(singeGame);
                            appGame = new AppGame(jso);
                            isAddForACache(appGame);
                            goDownLoadGame(appGame);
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
        public void startActivityForHTML(int code) {
            switch (code) {
                case 0:
                    ActivityNavigator.startActivity(context, BindMobileIdentifyActivity.class, null);
                    break;
                case 1:
                    ActivityNavigator.startActivity(context, ChargerWebActivity.class, null);
                    break;
            }
        }

        @JavascriptInterface
        public void cancelRefresh() {
            LogUtil.log(TAG, "cancelRefresh");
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

        @JavascriptInterface
        public void showDialog() {
            RegStatus = "";
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSubmitDialog();
                }
            });
        }

        @JavascriptInterface
        public void showBindMobileDialog() {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new BindPhoneDialog(context, 0).show();
                }
            });
        }

        @JavascriptInterface
        public void log(String log, String data) {
            LogUtil.logError("游戏页面打印日志---" + log, data);
        }

        @JavascriptInterface
        public void turnToSearch() {
            try {
                ActivityNavigator.startActivity(context, SearchActivity.class, null);
            } catch (Exception e) {

            }
        }

        @JavascriptInterface
        public void reFrash() {
            UserAccountDao accountDao = new UserAccountDao(context);
            UserInfo mUserInfo = accountDao.getActiveAccount();
            String result = "";
            String userName = "";
            if (null != mUserInfo) {
                userName = mUserInfo.getAccount();
                if (mUserInfo != null) {
                    userJson = mUserInfo.toString();
                }
            }
            ArrayList<AppGame> localAppList = new ArrayList<AppGame>();
            localAppList = MzApplication.installedGames;
            String list = "";
            String pack = "";
            if (localAppList.size() > 0) {
                for (int i = 0; i < localAppList.size(); i++) {
                    list = list.concat(localAppList.get(i).getAppPackName() + ",");
                }
                pack = list.substring(0, list.length() - 1);
            }
            if (MzApplication.flagS) {
                result = userName;
            } else {
                result = "";
            }
            final String fResult = result;
            final String fPack = pack;
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("礼包页面", "刷新页面");
                        webview.loadUrl(URL + "?username=" + fResult + "&packNames=" + fPack);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getUserName() {
            String nameJson = "";
            UserInfo mUser = UserManager.getUserInfo(context);
            String sign = mUser.getAccount();
            nameJson = sign;
            return nameJson;
        }

        @JavascriptInterface
        public void turnToGift() {
            ActivityNavigator.startActivity(context, MyGiftActivity.class, null);
        }

        @JavascriptInterface
        public void copy(final String giftCode) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmbForgiftCode = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    cmbForgiftCode.setText(giftCode);
                    ToastUtil.showToast(context, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            });
        }

        @JavascriptInterface
        public boolean isLogin() {
            if (MzApplication.flagS) {
                return true;
            } else {
                return false;
            }

        }

        @JavascriptInterface
        public String pullToJsUserMsg() {
            String user = "";
            if (StringUtil.isEmpty(userJson)) {
                user = "";
            } else {
                user = userJson;
            }
            return user;
        }

        @JavascriptInterface
        public void turnToAppLogin() {
            ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
        }

        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log("礼包状态--->", RegStatus + "<--->" + forceAuthen);
            return RegStatus;
        }

        @JavascriptInterface
        public String initGame(String appId, String packageName) {
            LogUtil.log(TAG, "initGame  " + appId + "   " + packageName);
            int k = MzApplication.installedGames.size();
            if (k > 0) {
                for (int i = 0; i < MzApplication.installedGames.size(); i++) {
                    AppGame localGame = MzApplication.installedGames.get(i);
                    String pack = localGame.getAppPackName();
                    if (pack.equals(packageName)) {
                        LogUtil.log("2应用状态为--->", "installed");
                        return "installed";
                    }
                }
            }
            Object mObject = CacheManager.get(context).getAsObject("gift_cont");
            if (mObject != null) {
                MzApplication.tertiaryUser = (GameListBean) mObject;
                ArrayList<AppGame> mCacheGameList = MzApplication.tertiaryUser.getGames();
                MzApplication.syncInstalledState(mCacheGameList);// 执行更新状态操作
                if (MzApplication.installedStateChanged == true) {
                    MzApplication.tertiaryUser.setGames(mCacheGameList);
                    CacheManager.get(context).put("gift_cont", MzApplication.tertiaryUser);
                }
                int size = mCacheGameList.size();
                for (int i = 0; i < size; i++) {
                    AppGame gameBean = mCacheGameList.get(i);
                    String pack = gameBean.getAppPackName();
                    if (packageName.equals(pack)) {
                        LogUtil.log("3应用状态为--->", gameBean.getStatusTag());
                        return gameBean.getStatusTag();
                    }
                }
            }
            LogUtil.log("4应用状态为--->", "normal");
            return "normal";
        }

        @JavascriptInterface
        public void interGame(String packageName) {
            NetworkUtil.launchApp(context, packageName);
        }

        @JavascriptInterface
        public boolean isGetGift(String giftId, String giftStatus, int giftGold) {
            LogUtil.log("领取礼包--->", "isGetGift");
            return isCanGetGift(giftId, giftStatus, giftGold);
        }

        @JavascriptInterface
        public void getHtmlContent(final String html) {
            if (!html.contains("网页无法打开") && !html.contains("找不到网页") && !StringUtil.isEmpty(html)) {
                LogUtil.logError("3", html);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isGoneBtnRetry(true);
                    }
                });
            } else {
                try {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logError("1", html);
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set true when recognition reports 0, by the auth result handler for -2, 0 and 1, and by
     * closing the success or fail dialog.
     */
    boolean isCanGetGift = false;
    /**
     * Remembers whether the pending request costs gold, so mHandler asks mCheckGold to recheck the
     * balance only after a paid claim succeeds.
     */
    private boolean isCostGold;

    /**
     * giftStatus is read as a set of digits: containing 1 requires a bound phone, containing 2
     * costs giftGold gold. Returns true only when getGift was called. Example: status 12, gold 50,
     * bound account with 80 gold requests the code and returns true; unbound with status 1 only
     * shows BindPhoneDialog and returns false; a logged-out user is sent to LoginActivity.
     */
    public boolean isCanGetGift(String giftId, String giftStatus, int giftGold) {
        LogUtil.log("AppGift11111111", String.valueOf(giftId));
        if (MzApplication.flagS) {
            if (giftStatus.contains("1")) { // 绑定手机
                if (giftStatus.contains("2")) {// 消耗金币
                    if (UserManager.getUserInfo(context).getBindStatus().equals("true") && UserManager.getUserInfo(context).getGoldAccount() >= giftGold) {
                        isCostGold = true;
                        getGift(giftId);
                        return true;
                    } else {
                        ToastUtil.showToast(context, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    if (UserManager.getUserInfo(context).getBindStatus().equals("true")) {
                        isCostGold = false;
                        getGift(giftId);
                        return true;
                    } else {
                        new BindPhoneDialog(context, 0).show();
                    }
                }
            } else {
                if (giftStatus.contains("2")) {// 消耗金币
                    if (UserManager.getUserInfo(context).getGoldAccount() >= giftGold) {
                        isCostGold = true;
                        getGift(giftId);
                        return true;
                    } else {
                        ToastUtil.showToast(context, "金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    isCostGold = false;
                    getGift(giftId);
                    return true;
                }
            }
        } else {
            ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
        }
        return false;
    }

    /**
     * Shows the offline state at once when there is no network, and in every case starts a
     * ConnectCheckThread whose outcome is posted back through its success or fail task.
     */
    public void tryConnect(final String uri) {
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
        ConnectCheckThread cct = new ConnectCheckThread(this, uri);
        cct.start();
    }

    /**
     * Handles the getGift reply. With ret true the first entry of rows.giftCode supplies the code,
     * the gold check runs for paid claims, and the activation dialog opens even if reading the
     * code failed, then with an empty code; with ret false the server's msg is shown as a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String jsonRes = (String) msg.obj;
                    JSONObject resObj = null;
                    try {
                        resObj = new JSONObject(jsonRes);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        break;
                    }
                    String giftCode = "";
                    Boolean ret = resObj.optBoolean("ret");
                    String meg = resObj.optString("msg");
                    if (ret) {
                        JSONObject rowsObject = resObj.optJSONObject("rows");
                        JSONArray giftCodeArray = rowsObject.optJSONArray("giftCode");
                        try {
                            giftCode = giftCodeArray.getJSONObject(0).getString("giftcode");
                            if (isCostGold && mCheckGold != null) {
                                mCheckGold.checkGold();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new ActivationCodeDialog(context, giftCode).show();
                    } else {
                        ToastUtil.showToast(context, meg, Toast.LENGTH_SHORT);
                    }

                    break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * Static so setCheckGold can install it before any instance exists; shared by all instances.
     */
    private static ActHallActivity.GoldChecker mCheckGold;

    /**
     * 请求礼包获取地址
     *
     * @param giftId
     */
    public void getGift(String giftId) {
        // Signs the request with an MD5 of the username plus a fixed key; if MD5 is unavailable
        // the sign field is left out and the request still goes ahead. The reply goes to mHandler.
        Map map = new HashMap<String, String>();
        String signUsername = UserManager.getUserInfo(context).getAccount();
        map.put("id", String.valueOf(giftId));
        map.put("username", signUsername);
        map.put("deviceId", NetworkUtil.getDeviceId());
        try {
            map.put("sign", Md5Util.md5(signUsername + "YOUR_SIGN_SECRET"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HttpUtils.getForm("https://game.example/platform/api2/gift/findCode", map, new HandlerStringCallback(mHandler));
    }

    /**
     * Returns isFinish: true only after the last load finished without a main-frame error.
     */
    public boolean getFragStaus() {
        return isFinish;
    }

    /**
     * Recognition state polled by the page; the code sets it to beginCollectData, 0, -1, 1, -2,
     * closed, signError, negation or an empty string.
     */
    public String RegStatus;

    /**
     * Filled from the authenResult extra in onActivityResult just before mHandlerDialog copies it
     * into RegStatus.
     */
    public String authenResult;

    /**
     * Closing the dialog by button or by any dismissal sets RegStatus to beginCollectData when
     * forceAuthen is yes and to an empty string otherwise; submit opens
     * SafetyCenterActivity_fromDialog with request code 13.
     */
    public void showSubmitDialog() {
        LogUtil.log("是否强制认证---->", forceAuthen);
        dialogSubmt = new Dialog(context, R.style.Dialog_Fullscreen);
        dialogSubmt.setCancelable(true);
        LayoutInflater inflaterSubmt = LayoutInflater.from(context);
        View mViewSubmt = inflaterSubmt.inflate(R.layout.email_center_shen_submit, null);
        ImageView ivClose = (ImageView) mViewSubmt.findViewById(R.id.ivClose);
        Button tvSubmit = (Button) mViewSubmt.findViewById(R.id.btn_submitIdentify);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceAuthen.equals("yes")) {
                    RegStatus="beginCollectData";
                } else {
                    RegStatus = "";
                }
                dialogSubmt.dismiss();
            }
        });
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(context, SafetyCenterActivity_fromDialog.class, 13);
            }
        });
        dialogSubmt.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (forceAuthen.equals("yes")) {
                    RegStatus = "beginCollectData";
                    dialogSubmt.dismiss();
                } else {
                    RegStatus = "";
                    dialogSubmt.dismiss();
                }
            }
        });
        dialogSubmt.setContentView(mViewSubmt);
        dialogSubmt.show();
    }

    /**
     * Copied from the forceauthen field of each recognition reply; yes makes the submit dialog
     * report beginCollectData when closed.
     */
    public String forceAuthen;

    /**
     * Closing with the button marks the gift as claimable; other dismissals change nothing.
     */
    public void showFailDialog() {
        dialogFail = new Dialog(context, R.style.Dialog_Fullscreen);
        dialogFail.setCancelable(true);
        LayoutInflater inflaterFail = LayoutInflater.from(context);
        View vFail = inflaterFail.inflate(R.layout.realname_auth_fail, null);
        ImageView ivOkFail = (ImageView) vFail.findViewById(R.id.ivClose);
        ivOkFail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanGetGift = true;
                dialogFail.dismiss();
            }
        });
        dialogFail.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialogFail.setContentView(vFail);
        dialogFail.show();
    }

    /**
     * Same as showFailDialog but with the success layout.
     */
    public void showSuccessDialog() {
        dialogSuccess = new Dialog(context, R.style.Dialog_Fullscreen);
        dialogSuccess.setCancelable(true);
        LayoutInflater inflaterSuccess = LayoutInflater.from(context);
        View vSuccess = inflaterSuccess.inflate(R.layout.realname_auth_success, null);
        ImageView ivOkSuccess = (ImageView) vSuccess.findViewById(R.id.ivClose);
        ivOkSuccess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanGetGift = true;
                dialogSuccess.dismiss();
            }
        });
        dialogSuccess.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialogSuccess.setContentView(vSuccess);
        dialogSuccess.show();
    }

    public Handler mHandlerDialog = new Handler() {
        @Override
        public void handleMessage(Message msgReg) {
            // Message 1 copies authenResult into RegStatus and reacts: -2, 0 and 1 make the gift
            // claimable and close the submit dialog, -1 closes it with a failure toast. signError
            // and the empty string are checked afterwards on their own. Example: -2 toasts that
            // the ID card is already verified and leaves RegStatus at -2.
            switch (msgReg.what) {
                case 1:
                    RegStatus = authenResult;
                    if (RegStatus.equals("-2")) {
                        ToastUtil.showToast(context, "该身份证已经认证过了", Toast.LENGTH_SHORT);
                        isCanGetGift = true;
                        RegStatus = "-2";
                        dialogSubmt.dismiss();
                    } else if (RegStatus.equals("0")) {
                        dialogSubmt.dismiss();
                        isCanGetGift = true;
                        RegStatus = "0";
                        ToastUtil.showToast(context, "认证中...", Toast.LENGTH_SHORT);
                    } else if (RegStatus.equals("-1")) {
                        ToastUtil.showToast(context, "认证失败", Toast.LENGTH_SHORT);
                        RegStatus = "-1";
                        dialogSubmt.dismiss();
                    } else if (RegStatus.equals("1")) {
                        isCanGetGift = true;
                        RegStatus = "1";
                        dialogSubmt.dismiss();
                    }
                    if (RegStatus.equals("signError")) {
                        ToastUtil.showToast(context, "签名不正确", Toast.LENGTH_SHORT);
                        RegStatus = "signError";
                    }
                    if (RegStatus.equals("")) {
                        dialogSubmt.dismiss();
                        ToastUtil.showToast(context, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;

            }
        }
    };

    /**
     * 将loading动画停止掉
     */
    private void stopRefresh() {
        // Clears whichever of the two SwipeToLoadLayout indicators is active; called on every load
        // end, error and pause.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Last game received from the page by downLoadGame.
     */
    AppGame appGame = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log(AppConstants.appName, "老子登陆回来了");
        super.onActivityResult(requestCode, resultCode, data);
        // GOFORSTATUS reruns recognition and queues message 1, which is handled after this method
        // returns, by which time authenResult holds the new extra.
        switch (requestCode) {
            case GOFORSTATUS:
                if (resultCode == Activity.RESULT_OK) {
                    goRecognition();
                    authenResult = data.getStringExtra("authenResult");
                    mHandlerDialog.sendEmptyMessage(1);
                }
                break;
            case GOTO_DOWNLOAD:
                if (resultCode == Activity.RESULT_OK) {
                    showDownloadNum();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On wifi the next step runs at once; on another network it runs at once only if
     * MzApplication.flagX is set, otherwise a warning dialog asks first and its confirm button
     * sets flagX so later downloads skip the dialog. With no network it only shows a toast.
     */
    public void goDownLoadGame(final AppGame downAppGame) {
        boolean isConnPhone = NetworkUtil.isNetworkAvailable(context);
        if (isConnPhone) {
            if (NetworkUtil.getNetworkType(context) == "wifi") {
                doBaseStatus(downAppGame);
            } else {
                // 在弹窗中判断
                if (MzApplication.flagX) {
                    doBaseStatus(downAppGame);
                } else {
                    final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
                    dialog.setCancelable(true);
                    LayoutInflater inflaterTip = LayoutInflater.from(context);
                    View mViewTip = inflaterTip.inflate(R.layout.use_flow_alert, null);
                    dialog.setContentView(mViewTip);
                    Button btnCancel = (Button) mViewTip.findViewById(R.id.Btn_cancel_friend);
                    Button btnIKnow = (Button) mViewTip.findViewById(R.id.Btn_iKnow_friend);
                    btnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    btnIKnow.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doBaseStatus(downAppGame);
                            MzApplication.flagX = true;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same host check as initRootView; a host that is not a FragmentCallback throws
        // ClassCastException here.
        if (context instanceof FragmentCallback) {
            mBackHandledInterface = (FragmentCallback) context;
        } else {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
    }

    @Override
    public void onResume() {
        // Resumes the WebView, reruns recognition for a logged-in user, and redoes the whole
        // WebView setup only when the GIFT cache exists and MzApplication.needRefreshGift is set,
        // clearing the flag first so it runs once.
        super.onResume();
        webview.onResume();
        if (UserManager.getUserInfo(context) != null) {
            goRecognition();
        }
        Object mObject = CacheManager.get(context).getAsObject(GIFT);
        if (mObject != null) {
            gameFragBean = (ArrayList<AppGame>) mObject;
            if (MzApplication.needRefreshGift) {
                MzApplication.needRefreshGift = false;
                initWebviewSetting();
            }
        }

    }

    /**
     * 往js注入操作状态
     *
     * @param downAppGame
     */
    public void doBaseStatus(AppGame downAppGame) {
        // Moves one game through its download cycle from the status getAppStatusByPageName
        // reports: Downloaded installs the APK, installed moves it to the downloaded list and
        // launches it, normal starts and pause resumes a download, downloading pauses it. Each
        // step writes gift_cont and relabels the page button with changeText. Any other status
        // does nothing.
        int appId = downAppGame.getAppId();
        String status = getAppStatusByPageName(downAppGame.getAppPackName());
        LogUtil.log(TAG, "当前状态为"+status);
        PrefsHelper mPrefsHelper = new PrefsHelper(context);
        switch (status) {
            case "Downloaded":
                setAppStatusById(appId, "Downloaded");
                MzApplication.markInstalled(downAppGame.getAppPackName());
                webview.loadUrl("javascript:changeText(" + appId + ",'安装')");
                NetworkUtil.installApk(context, ApkUtil.getApkPath(downAppGame.getAppDownlUrl()));
                break;
            case "installed":
                LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                MzApplication.instance.removeDownloadTask(downAppGame);
                MzApplication.instance.addDownloadedTask(downAppGame);
                setAppStatusById(appId, "installed");
                webview.loadUrl("javascript:changeText(" + appId + ",'进入')");
                NetworkUtil.launchApp(context, downAppGame.getAppPackName());
                break;
            case "normal":
                // saveflow defaults to true and then blocks downloads on 2G_3G_4G or with no
                // network type. Example: saveflow true on wifi continues; on 2G_3G_4G it toasts
                // and returns without changing state.
                if (mPrefsHelper.getBoolean("saveflow", true)) {
                    String networkType = NetworkUtil.getNetworkType(context);
                    if (networkType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (networkType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                downAppGame.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                MzApplication.instance.addDownloadTask(downAppGame);
                MzApplication.updateTask(downAppGame, "downloading");
                ApiClient.startDownloadService(context, "ACTION_START", downAppGame);
                ToastUtil.showToast(context, "下载" + downAppGame.getAppName(), Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new SignEvent(true));
                webview.loadUrl("javascript:changeText(" + appId + ","+"'暂停')");
                setAppStatusById(appId, "downloading");
                break;
            case "downloading":
                LogUtil.log(AppConstants.appName, "暂停下载");
                downAppGame.setStatusTag("pause");
                ApiClient.startDownloadService(context, "ACTION_PAUSE", downAppGame);
                ToastUtil.showToast(context, "暂停下载" + downAppGame.getAppName(), Toast.LENGTH_SHORT);
                setAppStatusById(appId, "pause");
                MzApplication.updateTask(downAppGame, "pause");
                webview.loadUrl("javascript:changeText(" + appId + ","+"'继续')");
                break;
            case "pause":
                // Same data-saving gate as the normal case before a paused download resumes.
                if (mPrefsHelper.getBoolean("saveflow", true)) {
                    String networkType = NetworkUtil.getNetworkType(context);
                    if (networkType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (networkType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                downAppGame.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "继续下载");
                ToastUtil.showToast(context, "继续下载" + downAppGame.getAppName(), Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(context, "ACTION_START", downAppGame);
                webview.loadUrl("javascript:changeText(" + appId + ","+"'暂停')");
                setAppStatusById(appId, "downloading");
                MzApplication.updateTask(downAppGame, "downloading");
                break;
        }
    }

    /**
     * 游戏状态
     *
     * @param pageName
     * @return
     */
    public String getAppStatusByPageName(String pageName) {
        // Lookup order: installed games win, then the cached gift_cont tag, then normal. A
        // NullPointerException, such as from a null pageName, is caught and also gives normal.
        try {
            int k = MzApplication.installedGames.size();
            if (k > 0) {
                for (int i = 0, j = MzApplication.installedGames.size(); i < j; i++) {
                    AppGame localGame = MzApplication.installedGames.get(i);
                    String pack = localGame.getAppPackName();
                    if (pageName.equals(pack)) {
                        return "installed";
                    }
                }
            }
            Object mObject = CacheManager.get(context).getAsObject("gift_cont");
            if (mObject != null) {
                GameListBean mtertiaryUser = (GameListBean) mObject;
                for (int i = 0, j = mtertiaryUser.getGames().size(); i < j; i++) {
                    AppGame gameBean = mtertiaryUser.getGames().get(i);
                    String pack = gameBean.getAppPackName();
                    if (pageName.equals(pack)) {
                        LogUtil.log(TAG, "getAppStatusByID" + gameBean.getStatusTag());
                        return gameBean.getStatusTag();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "normal";
    }

    /**
     * 修改缓存状态
     *
     * @param id
     * @param mStatus
     */
    public void setAppStatusById(int id, String mStatus) {
        // MzApplication.tertiaryUser is replaced by the cached value before the null check, so a
        // missing cache leaves it null. Every entry with the id gets the new tag, and the whole
        // list is written back.
        Object mObject = CacheManager.get(context).getAsObject("gift_cont");
        MzApplication.tertiaryUser = (GameListBean) mObject;
        if (mObject == null) {// 缓存为空，直接返回
            return;
        }
        ArrayList<AppGame> gameBeans = MzApplication.tertiaryUser.getGames();
        for (int i = 0, j = gameBeans.size(); i < j; i++) {
            AppGame gameBeansBean = gameBeans.get(i);
            if (id == gameBeansBean.getAppId()) {
                gameBeansBean.setStatusTag(mStatus);
                gameBeans.set(i, gameBeansBean);
            }
        }
        MzApplication.tertiaryUser.setGames(gameBeans);
        CacheManager.get(context).put("gift_cont", MzApplication.tertiaryUser);
    }

    public boolean onBackPressed() {
        // true means the back press was consumed. At exactly URL nothing happens; elsewhere with
        // history the WebView goes back. Loaded pages carry a query string, so URL itself matches
        // only when a page was reached without one.
        if (webview.canGoBack()) {
            // 已在礼包首页时不再后退
            if (webview.getUrl().equals(URL)) {
                return true;
            }
            webview.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("礼包页面", "onDestroy");
        // Clients are detached first so no callback reaches this fragment during teardown, and
        // destroy comes last because the WebView cannot be used after it.
        if (webview != null) {
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.clearHistory();
            webview.clearCache(true);
            webview.freeMemory();
            webview.onPause();
            webview.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoadMore() {
        // Asks the page to load more through pullUp and starts a one-shot 6-second timer that
        // clears the load-more indicator if the page has not done so through cancelRefresh; the
        // timer cancels itself when it fires.
        if (webview != null) {
            LogUtil.log("上拉刷新", "---->");
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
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
            };
            timer.schedule(task, 6000);
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:pullUp()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and clears any spinner left by a pull gesture.
        if (webview != null) {
            webview.onPause();
        }
        stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Same pattern as onLoadMore with pullDown, clearing the refresh indicator after 6
        // seconds.
        if (webview != null) {
            LogUtil.log("下拉刷新", "---->");
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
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
            };
            timer.schedule(task, 6000);
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:pullDown()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 替换newmobile为webapp
     *
     * @param url
     * @return
     */
    public String replaceNewMobileToWeb(String url) {
        // The pattern must match the whole URL and capture /newMobile/app/; then every newMobile
        // in the URL becomes webApp. Example: a path ending /newMobile/app/list turns into
        // /webApp/app/list, while one ending /newMobile/home is returned unchanged.
        try {
            Pattern mobilePaterrn = Pattern.compile(".*(/newMobile/app/).*");
            Matcher matcher = mobilePaterrn.matcher(url);
            if (matcher.matches() && matcher.groupCount() == 1 && matcher.group(1).equals("/newMobile/app/")) {
                url = url.replace("newMobile", "webApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reports this fragment to the host as the selected one on each start.
        mBackHandledInterface.onFragmentSelected(this);
    }

    /**
     * Same URL build and direct load as reFrash, for callers outside the page.
     */
    public void reflashForLoginAndLogout() {
        UserAccountDao accountDao = new UserAccountDao(context);
        UserInfo mUserInfo = accountDao.getActiveAccount();
        String result = "";
        String userName = "";
        if (null != mUserInfo) {
            userName = mUserInfo.getAccount();
            if (mUserInfo != null) {
                userJson = mUserInfo.toString();
            }
        }
        ArrayList<AppGame> localAppList = MzApplication.installedGames;
        String list = "";
        String pack = "";
        if (localAppList.size() > 0) {
            for (int i = 0; i < localAppList.size(); i++) {
                list = list.concat(localAppList.get(i).getAppPackName() + ",");
            }
            pack = list.substring(0, list.length() - 1);
        }
        if (MzApplication.flagS) {
            result = userName;
        } else {
            result = "";
        }
        final String fResult = result;
        final String fPack = pack;
        try {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(URL + "?username=" + fResult + "&packNames=" + fPack);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdate(BaseEvent arg) {
        // Every event refreshes the badge; only download events change game state.
        LogUtil.logError("HomeFrag_Update", "....onUpdate....");
        showDownloadNum();
        if (arg instanceof DownloadUpdateEvent) {
            LogUtil.logError("HomeFrag_Update", "....DownloadUpdateEvent....");
            dealEventDL((DownloadUpdateEvent) arg);
        }
    }

    /**
     * Finds the cached game whose package matches the event and maps the event status to a step:
     * pause, begin, downloading, dled, installed or delete. Example: dled marks it Downloaded,
     * moves it to the downloaded list and relabels the button for install. Unknown statuses leave
     * statusTag at -1 and do nothing.
     */
    private void dealEventDL(DownloadUpdateEvent eventdl) {
        String idEvent = eventdl.getPackageName();
        int statusTag = -1;
        int i = 0;
        AppGame matchedGame = null;
        ArrayList<AppGame> gameBeans = new ArrayList<>();
        Object mObject = CacheManager.get(context).getAsObject("gift_cont");
        MzApplication.tertiaryUser = (GameListBean) mObject;
        if (mObject != null) {
            gameBeans = MzApplication.tertiaryUser.getGames();
        }
        for (AppGame gB : gameBeans) {
            if (gB.getAppPackName().equals(idEvent)) {
                matchedGame = gB;
                break;
            }
            i += 1;
        }
        // i reaches the list size only when the loop ran to the end without a match, which also
        // covers a missing cache and its empty list.
        if (i == gameBeans.size() && matchedGame == null) {
            return;
        }
        String statusEvent = eventdl.getStatus();
        switch (statusEvent) {
            case "pause":
                statusTag = 0;
                break;
            case "begin":
                statusTag = 1;
                break;
            case "downloading":
                statusTag = 2;
                break;
            case "dled":
                statusTag = 3;
                break;
            case "installed":
                statusTag = 4;
                break;
            case "delete":
                statusTag = 5;
                break;
        }

        switch (statusTag) {
            case 0:
                matchedGame.setStatusTag("pause");
                matchedGame.setFinished(eventdl.getFinished());
                MzApplication.updateTask(matchedGame, "pause");
                setAppStatusById(matchedGame.getAppId(), "pause");
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'继续')");
                break;
            case 1:
                matchedGame.setStatusTag("downloading");
                matchedGame.setFinished(eventdl.getFinished());
                MzApplication.instance.addDownloadTask(matchedGame);
                MzApplication.updateTask(matchedGame, "downloading");
                setAppStatusById(matchedGame.getAppId(), "downloading");
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'暂停')");
                break;
            case 2:
                matchedGame.setFinished(eventdl.getFinished());
                matchedGame.setAppLength(eventdl.getLength());
                // A null status updates only progress and length, not the task's status.
                MzApplication.updateTask(matchedGame, null);
                setAppStatusById(matchedGame.getAppId(), "downloading");
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'暂停')");
                break;
            case 3:
                matchedGame.setStatusTag("Downloaded");
                setAppStatusById(matchedGame.getAppId(), "Downloaded");
                MzApplication.instance.removeDownloadTask(matchedGame);
                MzApplication.instance.addDownloadedTask(matchedGame);
                matchedGame.setFinished(eventdl.getFinished());
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'安装')");
                break;
            case 4:
                matchedGame.setStatusTag("installed");
                setAppStatusById(matchedGame.getAppId(), "installed");
                matchedGame.setFinished(eventdl.getFinished());
                MzApplication.markInstalled(matchedGame.getAppPackName());
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'进入')");
                break;
            case 5:
                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                matchedGame.setStatusTag("normal");
                setAppStatusById(matchedGame.getAppId(), "normal");
                matchedGame.setFinished(0L);
                MzApplication.instance.removeDownloadTask(matchedGame);
                webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'下载')");
                break;
        }
    }

    /**
     * 缓存需要下载的app获得当前页面需要下载的数据
     *
     */
    private void isAddForACache(AppGame appGame) {
        // Creates the cache with this one game when none exists; otherwise appends the game only
        // if no cached entry has its package, so duplicates are skipped.
        Object mObject = CacheManager.get(context).getAsObject("gift_cont");
        if (mObject == null) {
            GameListBean tertiaryUser = new GameListBean();
            tertiaryUser.addGame(appGame);
            CacheManager.get(context).put("gift_cont", tertiaryUser);
            MzApplication.tertiaryUser = tertiaryUser;
            return;
        }
        ArrayList<AppGame> newUserList;
        newUserList = ((GameListBean) mObject).getGames();
        boolean isCache = true;
        int len = newUserList.size();
        for (int i = 0; i < len; i++) {
            AppGame gameBean = newUserList.get(i);
            String packageN = gameBean.getAppPackName();// 下载游戏的包名在缓存游戏的包名是否相同
            if (appGame.getAppPackName().equals(packageN)) {
                isCache = false;
            }
        }
        if (isCache) {
            newUserList.add(appGame);
            ((GameListBean) mObject).setGames(newUserList);
            CacheManager.get(context).put("gift_cont", (GameListBean) mObject);
            MzApplication.tertiaryUser = (GameListBean) mObject;
        }
    }

    /**
     * Installs the callback that mHandler uses after a paid claim; being static, it applies to all
     * instances.
     */
    public static void setCheckGold(ActHallActivity.GoldChecker checkGold){
        mCheckGold=checkGold;
    }
}
