/*
 * Hosts a customer-service web page in a WebView, with native back, message, search and download
 * buttons around it. initData appends the user's id, level and encoded nickname to serviceUrl and
 * syncs cookies. initViews wires the buttons and swipe layout, then calls initWebView, which
 * configures the WebView and calls loadPage. loadPage probes the address on a background thread
 * and loads it into the WebView only after an HTTP 200; any other outcome brings up the failure
 * layout. The WebViewClient callbacks share pageOk and pageShown to decide whether that layout
 * appears when a load ends, and they intercept certain URLs.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activityTools.WebChromeClientWrapper;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.fullscreen.FullscreenHelper;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CookieSyncUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.widgets.NumberImageView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import q.rorbin.badgeview.Badge;

/**
 * 在线服务
 */

public class OnlineServiceActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewById(R.id.back_button)
    public ImageView backButton;
    @ViewById(R.id.user_msg_button)
    public ImageView userMsgButton;
    @ViewById(R.id.search_button)
    public ImageView searchButton;
    @ViewById(R.id.download_button)
    public NumberImageView downloadButton;
    private Badge badgeView;
    @ViewById(R.id.web_view)
    public WebView webView;
    @ViewById(R.id.swipe_to_load_layout)
    public SwipeToLoadLayout refreshLayout;
    @ViewById(R.id.loading_view_layout)
    public RelativeLayout loadingLayout;
    @ViewById(R.id.loading_view)
    public LoadingView loadingView;

    /**
     * Set true by OnConnectedRunnable just before the WebView load starts. The offline path and
     * OnUnreachableRunnable set it false.
     */
    public boolean pageLoading;
    /**
     * Reset to true at every page start and cleared by a page error, so onPageFinished can tell
     * whether that load failed.
     */
    private boolean pageOk = true;
    /**
     * True once a page has finished without error. While it is true, updateLoadingView(false)
     * leaves the failure layout hidden and the old page visible.
     */
    private boolean pageShown = false;
    /**
     * Extended once by initData with query parameters. Both loadPage callers in this class pass
     * this field.
     */
    private String serviceUrl = "http://game.example/mStandAloneWeb/html/CustomerLoad.html";

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_service;
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);//过宽缩放
        webView.getSettings().setLoadWithOverviewMode(true);//过宽缩放
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On API 21 and above this block runs after the one above, so MIXED_CONTENT_ALWAYS_ALLOW
        // is the mode that remains set.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }
        webView.setWebChromeClient(new WebChromeClientWrapper(new FullscreenHelper(OnlineServiceActivity.this, webView)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->", url);
                loadingView.setVisibility(View.GONE);
                if (!pageOk) {
                    pageShown = false;
                    updateLoadingView(false);
                } else {
                    pageShown = true;
                    updateLoadingView(true);
                }
                finishRefreshing();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                loadingView.setVisibility(View.VISIBLE);
                // Clears any failure flag left over from the previous load.
                pageOk = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources, such as an image, are ignored; only a main-frame
                // failure marks the page as failed.
                if (!request.isForMainFrame()) return;
                pageOk = false;
                updateLoadingView(false);
                finishRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageOk = false;
                updateLoadingView(false);
                finishRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Cancelling aborts the load, so a page with any certificate error is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log(currentActivityName, "shouldOverrideUrlLoading");
                if (url.endsWith("loginOut.do") && MzApplication.flagS) {
                    LogUtil.logError("shouldOverride", "loginOut");
                    WebUtil.handleLogout(activity);
                    view.loadUrl(url);
                    return true;
                } else if (url.contains("mzact") && url.contains("index.html")) {//直接进入登陆页面
                    LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                    if (MzApplication.flagS) {
                        url = WebUtil.buildLoginUrl(url, activity);
                        view.loadUrl(url);
                    } else {
                        MzApplication.channelId = url;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 14);
                    }
                    return true;
                } else if (url.contains("mzact")) {
                    if (MzApplication.flagS) {
                        if (!url.contains("back_url")) {
                            url = WebUtil.buildLoginUrl(url, activity);
                            LogUtil.log("shouldOverride", "url==" + url);
                        }
                        view.loadUrl(url);
                        return true;
                    } else if (url.contains("mzact") && !MzApplication.flagS) {
                        LogUtil.logError("shouldOverride", "退出后再次进入");
                        view.loadUrl(url);
                        return true;
                    }
                } else if (url.endsWith(".apk")) {
                    if (UserManager.isAppInstalled(activity, "com.ralreria.center")) {//已安装 弹吐司提示
                        ToastUtil.showToast(activity, "已安装 示例应用", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        // Page scripts reach ContactJsBridge as the global ContactJs. Only methods annotated with
        // @JavascriptInterface are callable on API 17 and above.
        webView.addJavascriptInterface(new ContactJsBridge(), "ContactJs");
        LogUtil.log(currentActivityName, "tryConnect  a");
        loadPage(serviceUrl);
    }

    /**
     * Changes visibility only when the state actually changes. With ok true, the layout is hidden
     * if it is visible and the network is up. With ok false, it is shown only if it is hidden and
     * no page has been shown. For example, a refresh that fails after a good load keeps the old
     * page, because pageShown is still true.
     */
    final void updateLoadingView(Boolean ok) {
        if (ok && loadingLayout.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(activity)) {
            loadingLayout.setVisibility(View.GONE);
        } else if (!ok && loadingLayout.getVisibility() == View.GONE && !pageShown) {
            loadingLayout.setVisibility(View.VISIBLE);
            pageShown = false;
        }
    }

    private void finishRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (refreshLayout.isLoadingMore()) {
            refreshLayout.setLoadingMore(false);
        }
    }

    /**
     * May be called from any thread, since the offline feedback is posted to the UI thread. Even
     * without network the probe below still starts; it then fails and posts the failure handling a
     * second time.
     */
    public void loadPage(final String url) {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            LogUtil.log(currentActivityName, "没有网络");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
                        pageLoading = false;
                        updateLoadingView(false);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        new ConnectionCheckThread(this, url).start();
    }

    // Probes the url first and only loads it into the WebView if it answers with 200
    private static class ConnectionCheckThread extends Thread {
        final OnlineServiceActivity serviceActivity;
        final String url;

        ConnectionCheckThread(OnlineServiceActivity serviceActivity, String url) {
            this.serviceActivity = serviceActivity;
            this.url = url;
        }

        /**
         * Each timeout is 1500 ms, so an unresponsive server fails within about 3 seconds. The
         * probe goes to HttpUtils.serverUrl(url), while OnConnectedRunnable loads the unmodified
         * url. Any exception, including a malformed URL or a timeout, takes the failure path, and
         * finally always disconnects. Results are posted with runOnUiThread because the WebView
         * and other views must be touched on the main thread.
         */
        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(com.ralreria.center.util.HttpUtils.serverUrl(url))
                        .openConnection();
                connection.setConnectTimeout(1500);
                connection.setReadTimeout(1500);
                int code = connection.getResponseCode();
                LogUtil.log("---->", url + "      " + code);
                if (code == 200) {
                    try {
                        serviceActivity.activity
                                .runOnUiThread(new OnConnectedRunnable(this));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        serviceActivity.activity
                                .runOnUiThread(new OnUnreachableRunnable(this));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                try {
                    serviceActivity.activity
                            .runOnUiThread(new OnUnreachableRunnable(this));
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Runs on the UI thread after a 200 response: it marks the load as started and hands the
     * original url to the WebView.
     */
    private static class OnConnectedRunnable implements Runnable {
        final ConnectionCheckThread thread;

        OnConnectedRunnable(ConnectionCheckThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            thread.serviceActivity.pageLoading = true;
            thread.serviceActivity.webView.loadUrl(thread.url);
        }
    }

    /**
     * Runs on the UI thread after a non-200 code or an exception: it hides the spinner and shows
     * the failure layout, unless a page is already showing.
     */
    private static class OnUnreachableRunnable implements Runnable {
        final ConnectionCheckThread thread;

        OnUnreachableRunnable(ConnectionCheckThread thread) {
            this.thread = thread;
        }

        @Override
        public void run() {
            thread.serviceActivity.loadingView.setVisibility(View.GONE);
            thread.serviceActivity.pageLoading = false;
            thread.serviceActivity.updateLoadingView(false);
        }
    }

    @Override
    public void onLoadMore() {
        if (webView != null) {
            LogUtil.log("上拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout.isLoadingMore()) {
                                    refreshLayout.setLoadingMore(false);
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

    @Override
    public void onRefresh() {
        if (webView != null) {
            LogUtil.log("下拉刷新", "---->");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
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
                    @Override
                    public void run() {
                        loadPage(serviceUrl);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initData() {
        UserInfo user = UserManager.getUserInfo(activity);
        String id = user.getUserId();
        int level = user.getLevel();
        String nickName = user.getNickName();
        // For example, id 42, level 3 and nickname "A&B" give
        // ?accountId=42&level=3&nickName=A%26B. Only the nickname is encoded; id and level are
        // appended as they are.
        serviceUrl = serviceUrl + "?accountId=" + id + "&level=" + level + "&nickName=" + encodeParam(nickName);
        CookieSyncUtil.sync(OnlineServiceActivity.this);
    }

    // Query values are percent-encoded so that characters like '&' or '#' stay inside the value
    private static String encodeParam(String value) {
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public void initViews() {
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

        userMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With MzApplication.flagS set, the message badge is hidden if one exists and
                // UserMsgActivity opens; otherwise LoginActivity opens instead.
                if (MzApplication.flagS) {
                    if (badgeView != null) {
                        badgeView.hide(true);
                    }
                    ActivityNavigator.startActivity(activity, UserMsgActivity.class, null);
                } else {
                    ActivityNavigator.startActivity(activity, LoginActivity.class, null);
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, SearchActivity.class, null);
            }
        });

        // Both listeners are registered, but both gestures are then switched off on the layout.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setRefreshEnabled(false);

        initWebView();
    }

    /**
     * getGameId is the only method that page scripts can call on ContactJs, and it returns a fixed
     * string.
     */
    private static class ContactJsBridge {
        @JavascriptInterface
        public String getGameId() {
            return "267";
        }
    }

}
