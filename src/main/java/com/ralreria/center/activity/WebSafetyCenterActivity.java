/*
 * Shows an account safety page in a WebView and tracks whether it loaded. initData appends the
 * account and password to url as query parameters and syncs cookies. initViews wires the title
 * buttons and the swipe layout, then calls initWebView, which configures the view, installs a
 * client and a JavaScript bridge named ContactJs, and starts checkNetworkAndLoad. The client keeps
 * pageNoError and pageLoadedOk in step with page events, and updateErrorLayout reads both to show
 * or hide the error layout. The load uses whatever url holds at that moment, so the query is only
 * included if initData has already run.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.util.CookieSyncUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Description:webview安全中心
 */
public class WebSafetyCenterActivity extends com.ralreria.center.activity.BaseActivity implements
        com.ralreria.center.views.OnRefreshListener,
        com.ralreria.center.views.OnLoadMoreListener{

    @com.ralreria.center.ioc.ViewById(R.id.iv_back_btn)
    public ImageView backButton;

    @com.ralreria.center.ioc.ViewById(R.id.wv_wb_webView)
    public WebView webView;

    @com.ralreria.center.ioc.ViewById(R.id.srl_refresh_view)
    public com.ralreria.center.views.SwipeToLoadLayout swipeLayout;

    @com.ralreria.center.ioc.ViewById(R.id.title_user_btn)
    public ImageView userButton;

    @com.ralreria.center.ioc.ViewById(R.id.title_search_btn)
    public ImageView searchButton;

    @com.ralreria.center.ioc.ViewById(R.id.title_download_btn)
    public com.ralreria.center.widgets.NumberImageView downloadButton;

    @com.ralreria.center.ioc.ViewById(R.id.rl_player_connect_error)
    public RelativeLayout errorLayout;

    @com.ralreria.center.ioc.ViewById(R.id.loading)
    public com.ralreria.center.animations.LoadingView loadingView;

    /**
     * Read only by the user button, which hides it when it is non-null.
     */
    private q.rorbin.badgeview.Badge badgeView;


    /**
     * Set to false on the offline path of checkNetworkAndLoad.
     */
    public boolean urlReachable ;

    /**
     * Reset to true at every page start and cleared by a main-frame error, so onPageFinished can
     * tell whether that load failed.
     */
    private boolean pageNoError = true;
    /**
     * True only after a load finishes without error. While it is true, updateErrorLayout will not
     * show the error layout.
     */
    private boolean pageLoadedOk = false;
    /**
     * This is the base address; initData appends the query string once.
     */
    private String url = "https://game.example/mStandAloneWeb/appSafeCenter/"+
            "html/safeCenter.html";

    /**
     * The page calls these methods from JavaScript under the name ContactJs. Methods marked
     * JavascriptInterface run on a WebView background thread, not the UI thread.
     */
    private class JsBridge{

        @android.webkit.JavascriptInterface
        public void finish(){
            activity.finish();
        }

        @android.webkit.JavascriptInterface
        public void relogin(){
            com.ralreria.center.util.ToastUtil.showToast(WebSafetyCenterActivity.this,
                        "修改成功", 0);

            setResult(Activity.RESULT_OK);
            //改密之后需要重新登录
            com.ralreria.center.common.MzApplication.flagS = false;
            com.ralreria.center.util.ActivityNavigator.closeActivityWithAnim(activity);
        }

        @android.webkit.JavascriptInterface
        public String getGameId(){
            // Returns a fixed string to the page.
            return "267";
        }
    }

    //去掉查询参数，避免在日志中输出密码
    static String withoutQuery(String url) {
        int queryStart = url == null ? -1 : url.indexOf('?');
        return queryStart < 0 ? url : url.substring(0, queryStart);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, the later block also runs and replaces this mode, so
            // compatibility mode never stays in effect there.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //5.0及以上允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mode that remains in effect is always-allow.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        com.ralreria.center.fullscreen.FullscreenHelper fullHelper = new com.ralreria.center.fullscreen.FullscreenHelper(this,webView);
        // Fullscreen handling for page content is delegated to the helper through this chrome
        // client.
        webView.setWebChromeClient(new com.ralreria.center.activityTools.WebChromeClientWrapper(fullHelper));
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false keeps every link, whatever its scheme, loading inside this
                // WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                com.ralreria.center.util.LogUtil.log("onPageFinished--->",withoutQuery(url));

                loadingView.setVisibility(View.GONE);
                // onPageFinished also fires after a failed load, so the flag set by the error
                // callbacks decides the outcome. pageLoadedOk is set before updateErrorLayout
                // runs, because that method reads it.
                if(!pageNoError){
                    pageLoadedOk = false;
                    updateErrorLayout(false);
                }else{
                    pageLoadedOk = true;
                    updateErrorLayout(true);
                }
                stopRefreshing();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                com.ralreria.center.util.LogUtil.log("onPageStarted--->",withoutQuery(url));
                loadingView.setVisibility(View.VISIBLE);
                pageNoError = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources, such as one missing image, are ignored, so only a
                // main-frame failure marks the page as failed.
                if (!request.isForMainFrame()) return;
                pageNoError = false;
                updateErrorLayout(false);
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Calling super keeps the default handling, which cancels the load. That load then
                // ends as a failure.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageNoError = false;
                updateErrorLayout(false);
                stopRefreshing();
            }
        });
        webView.setVerticalScrollBarEnabled(false);
        webView.addJavascriptInterface(new JsBridge(), "ContactJs");
        com.ralreria.center.util.LogUtil.log(currentActivityName,"tryConnect  a");
        checkNetworkAndLoad(url);
    }

    /**
     * true hides the error layout, but only if it is visible and the network is up. false shows
     * it, but only if it is gone and the last load did not succeed. For example, after a clean
     * load pageLoadedOk is true, so a later false call leaves the layout hidden. The Boolean is
     * unboxed, so passing null throws.
     */
    final void updateErrorLayout(Boolean show) {
        if(show && errorLayout.getVisibility()==View.VISIBLE
                && com.ralreria.center.util.NetworkUtil.isNetworkAvailable(activity)){
            errorLayout.setVisibility(View.GONE);
        }else if(!show && errorLayout.getVisibility()==View.GONE && !pageLoadedOk){
            errorLayout.setVisibility(View.VISIBLE);
            pageLoadedOk = false;
        }
    }

    /**
     * Clears each swipe indicator only while it is active.
     */
    private void stopRefreshing(){
        if(swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
        }

        if(swipeLayout.isLoadingMore()){
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * When offline, a toast, the error layout and hiding the spinner are posted to the UI thread.
     * Execution then continues and starts the check thread anyway.
     */
    public void checkNetworkAndLoad(final String url){
        if(!com.ralreria.center.util.NetworkUtil.isNetworkAvailable(activity)){
            com.ralreria.center.util.LogUtil.log(currentActivityName,"没有网络");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        com.ralreria.center.util.ToastUtil.showToast(activity,"请检查您的网络", Toast.LENGTH_SHORT);
                        urlReachable = false;
                        updateErrorLayout(false);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            }catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }

        //检测地址是否可以连通
        new WebSafetyUrlCheckThread(this, url).start();
    }

    @Override
    public void onBackPressed() {
        // The page's toPage() result comes back as a JSON string, so a JavaScript true arrives as
        // "true" and means the page handled back itself. Otherwise WebView history is used first
        // and the screen finishes last. super is never called, so default back handling does not
        // run.
        webView.evaluateJavascript("toPage()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
               if ("true".equals(value)){

               }else {
                   if(webView.canGoBack()){
                       webView.goBack();
                   }else{
                       finish();
                   }
               }
            }
        });

    }

    @Override
    public void onLoadMore() {
        if(webView != null){
            com.ralreria.center.util.LogUtil.log("上拉刷新","---->");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(swipeLayout.isLoadingMore()){
                                    swipeLayout.setLoadingMore(false);
                                }
                            }
                        });
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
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
            }catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        if(webView != null){
            com.ralreria.center.util.LogUtil.log("下拉刷新","---->");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(swipeLayout.isRefreshing()){
                                    swipeLayout.setRefreshing(false);
                                }
                            }
                        });
                    }catch (NullPointerException ex){
                        ex.printStackTrace();
                    }
                }
            }, 3000);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkNetworkAndLoad(url);
                    }
                });
            }catch (NullPointerException ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_safety_center;
    }

    @Override
    public void initData() {
        // The user info must be non-null here. Because url uses +=, a second call would append a
        // second query string.
        com.ralreria.center.model.UserInfo userInfo = com.ralreria.center.util.UserManager.getUserInfo(activity);

        String account = userInfo.getAccount();
        String psd = userInfo.getPsd();

        url += "?name="+account+"&psd="+psd;
        // Cookies are synced before initViews starts the load.
        CookieSyncUtil.sync(this);
    }

    @Override
    public void initViews() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes directly, without asking the page through toPage() as onBackPressed
                // does.
                finish();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ralreria.center.util.ActivityNavigator.startActivity(activity,
                        com.ralreria.center.activity.DownloadActivity.class,null);
            }
        });

        userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagS chooses the message screen or the login screen; relogin in the bridge
                // clears it.
                if(com.ralreria.center.common.MzApplication.flagS){
                    if(badgeView != null) badgeView.hide(true);
                    com.ralreria.center.util.ActivityNavigator.startActivity(activity,UserMsgActivity.class,null);
                }else{
                    com.ralreria.center.util.ActivityNavigator.startActivity(activity,LoginActivity.class,null);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.ralreria.center.util.ActivityNavigator.startActivity(activity,
                        com.ralreria.center.activity.SearchActivity.class,null);
            }
        });

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Both gestures start disabled; the listeners set above only fire once a gesture is
        // enabled.
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setRefreshEnabled(false);
        // The WebView is set up last, after the listeners that its callbacks rely on are in place.
        initWebView();
    }
}
