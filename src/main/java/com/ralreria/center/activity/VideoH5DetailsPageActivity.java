/*
 * Shows an H5 detail page in a WebView and connects it to the app's login, gift, message and
 * game-download features. initData reads the intent extras, and initViews requests message counts
 * and gift records, then wires listeners and the WebView, ending in loadPage, which starts
 * UrlReachabilityChecker and loads the page only after a 200 probe. Page script calls the JsBridge
 * exposed as ContactJS, and the activity answers by evaluating javascript: URLs such as
 * changeText_subPage1. Download state lives in the cached home_cont game list and MzApplication's
 * task lists, which handleDownloadStatus, updateDownloadState and updateGameStatus all read and
 * write.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.api.ApiClient;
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
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.util.WebUtil;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 视频详情
 */
public class VideoH5DetailsPageActivity extends BaseUpdateActivity implements OnRefreshListener, OnLoadMoreListener {
    @ViewById(R.id.back_btn)
    public ImageView backButton;

    @ViewById(R.id.top_title_view)
    public TextView titleText;

    @ViewById(R.id.btn_message)
    public ImageView messageIcon;

    /**
     * Its image switches between marked and unmarked drawables through setDownloadIcon when a
     * SignEvent arrives; clicking it opens DownloadActivity.
     */
    @ViewById(R.id.btn_download)
    public NumberImageView downloadIcon;
    /**
     * Created only by showBadge(true) and null until then, so both places that hide it check for
     * null first.
     */
    private Badge badgeView;

    /**
     * All status updates for the page are sent to it as javascript: URLs, and it is the target of
     * every page load in this activity.
     */
    @ViewById(R.id.webview)
    public WebView webView;
    /**
     * Pull-up on this layout reaches onLoadMore, which asks the page to load more through its
     * pullUp() function.
     */
    @ViewById(R.id.swipe_layout)
    public SwipeToLoadLayout swipeLayout;
    /**
     * Filled from the forceauthen field of the gift-records reply in giftResultHandler.
     */
    public String forceAuthen;
    /**
     * Cover toggled by setOverlayVisible: passing false can make it visible, and passing true can
     * hide it.
     */
    @ViewById(R.id.iv_overlay_content)
    public RelativeLayout overlayLayout;

    /**
     * Shown in onPageStarted and hidden when a page finishes, the probe fails or loadPage finds no
     * network.
     */
    @ViewById(R.id.loading_view)
    public LoadingView loadingView;
    /**
     * Reset to true at each onPageStarted and set false by a main-frame error; onPageFinished
     * reads it to choose the overlay state.
     */
    private boolean pageLoadOk = true;
    /**
     * onPageFinished sets this true after a load with no main-frame error and false otherwise;
     * while it is true, setOverlayVisible(false) leaves the overlay alone.
     */
    private boolean loadFailed = false;
    /**
     * Taken from the extras by markMessageRead and sent, together with videoId, in the read-state
     * request.
     */
    private String logonName;
    private int videoId;
    /**
     * Base page address from the URL extra; shouldOverrideUrlLoading treats any link that does not
     * contain it as another page, and reFrash appends query parameters to it.
     */
    private String pageUrl;
    /**
     * Set when the page is opened from a message; it hides the top icons, stops showBadge and
     * keeps the user-gesture requirement for media playback.
     */
    private String msgId;

    /**
     * A single MATCH_PARENT instance, used both for the video view inside its container and for
     * the container inside the decor view.
     */
    protected static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Set true when the gift-records reply has result 0.
     */
    boolean giftAuthenticated;
    /**
     * Last game parsed from a pauseGame or downLoadGame call; handleDownloadStatus uses its own
     * local of the same name instead.
     */
    private AppGame currentGame = null;


    /**
     * Callback that came with the current full-screen view; hideCustomView calls it so the WebView
     * knows the view was removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Container attached to the decor view while a full-screen view is shown, and null otherwise.
     */
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a full-screen view is shown; showCustomView uses it to refuse a
     * second one.
     */
    private View customView;

    /**
     * Static and set in onCreate; the static immersive-mode methods need it set first and act on
     * the window of the most recently created instance.
     */
    private static View decorView;

    /**
     * Static and shared by all instances: set from the RegStatus extra and from the gift-records
     * result, returned to the page by getRecongitionStatus, and reset by showDialog.
     */
    public static String regStatus;
    /**
     * Checked for null before giftCodeHandler asks it to re-check gold after a paid gift.
     */
    private static ActHallActivity.GoldChecker hallActivity;
    /**
     * Static text form of the active account, written by reFrash.
     */
    public static String userInfo;

    @ViewById(R.id.background)
    public RelativeLayout topBar;

    /**
     * js中传过来的数据，由setInputData返回给js
     */
    private String inputData = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_details_page;
    }

    /**
     * Set true by OnReachableRunnable and false by OnUnreachableRunnable or by the offline branch
     * of loadPage.
     */
    public boolean connected;
    /**
     * Stores the decor view in the static field so enterImmersiveMode and exitImmersiveMode can
     * reach it without an instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; as a sticky subscriber it can also receive the last posted
     * FlagHolder when it registers. The badge is hidden only for a false flag while the user is
     * logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(final FlagHolder holder) {
        if (holder == null) return;
        if (!holder.getFlag() && MzApplication.flagS) {
            if (badgeView != null) {
                badgeView.hide(true);
            }
        }
    }

    /**
     * Reads the launch extras. Bundle.getInt gives 0 for a missing isRead key, so a message
     * without that key is treated as unread and gets marked read.
     */
    @Override
    public void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pageUrl = extras.getString("URL");
            regStatus = extras.getString("RegStatus");
            extras.getString("forceAuthen");
            msgId = extras.getString("msgId");

            // A message launch hides the message and download icons. msgId also stops showBadge
            // and affects autoplay in initWebView, so it must be stored before those run.
            if (msgId != null) {
                messageIcon.setVisibility(View.INVISIBLE);
                downloadIcon.setVisibility(View.INVISIBLE);
                int isRead = extras.getInt("isRead");
                if (isRead == 0) {
                    markMessageRead(extras);
                }
            }

        }
        CookieSyncUtil.sync(this);

    }

    /**
     * When logged in, this starts two asynchronous requests whose answers arrive later through
     * serviceStatusHandler and giftResultHandler; initListeners then sets up the WebView and
     * starts the first load.
     */
    @Override
    public void initViews() {

        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(activity);
            if (userInfo != null) {
                ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), serviceStatusHandler);
                requestGiftRecords();
            }
        }
        refreshUi();
        initListeners();
    }

    /**
     * receiveType is searched for the characters 1 and 2: 1 requires a bound phone, 2 requires
     * gold of at least price, both apply when both appear, and neither means free. For example,
     * receiveType 1,2 with price 50 sends the request when the phone is bound and gold is 80, but
     * shows a toast when gold is 30. A true result only means requestGiftCode was sent;
     * useGoldCoins records whether gold is spent. Logged-out users get the login screen and false.
     */
    public boolean checkGiftEligibility(String code, String receiveType, int price) {
        LogUtil.log("AppGift11111111", String.valueOf(code));
        if (MzApplication.flagS) {
            if (receiveType.contains("1")) {
                if (receiveType.contains("2")) {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true")
                            && UserManager.getUserInfo(this).getGoldAccount() >= price) {
                        useGoldCoins = true;
                        requestGiftCode(code);
                        return true;
                    } else {
                        ToastUtil.showToast(this, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
                    }
                    return false;
                } else {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true")) {
                        useGoldCoins = false;
                        requestGiftCode(code);
                        return true;
                    } else {
                        // When only the phone requirement applies, an unbound user is offered the
                        // bind-phone dialog instead of a toast.
                        BindPhoneDialog dialog = new BindPhoneDialog(this, 0);
                        dialog.show();
                    }
                    return false;
                }
            } else {
                if (receiveType.contains("2")) {
                    if (UserManager.getUserInfo(this).getGoldAccount() >= price) {
                        useGoldCoins = true;
                        requestGiftCode(code);
                        return true;
                    } else {
                        ToastUtil.showToast(this, "金币不足", Toast.LENGTH_SHORT);
                    }
                    return false;
                } else {
                    useGoldCoins = false;
                    requestGiftCode(code);
                    return true;
                }
            }
        } else {
            // onActivityResult here only reloads for request code 111, so coming back from this
            // login does not reload the page.
            ActivityNavigator.startActivityForResult(this, LoginActivity.class, 0);
            return false;
        }
    }

    /**
     * Sends a GET form with the account, an MD5 sign over the account plus a fixed suffix, the
     * message id and the video id; the reply goes to msgStateHandler.
     */
    private void markMessageRead(Bundle extras) {
        Map<String, String> params = new HashMap<>();
        logonName = extras.getString("logonName");
        videoId = extras.getInt("videoId");
        params.put("login_account", logonName);
        String sign = Md5Util2.md5(logonName + "SIGN_SALT_PLACEHOLDER");
        params.put("sign", sign);
        params.put("msgId", msgId);
        params.put("videoId", videoId + "");
        String url = "https://game.vendor.example/api2/gamecircle/changeMsgState";
        HttpUtils.getForm(url, params, new HandlerStringCallback(msgStateHandler));

    }

    /**
     * Created on the main thread, so its messages are handled there. what 1 is treated as a
     * response body held as a String in obj, and what 2 only shows a network toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler msgStateHandler = new Handler() {
        public void handleMessage(Message msg) {
            int resultCode = msg.what;
            switch (resultCode) {
                case 1:
                    String jsonData = (String) msg.obj;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };


    /**
     * A SignEvent toggles the download-icon mark, and a DownloadUpdateEvent updates the matching
     * game's state and button label.
     */
    @Override
    public void dispatchUpdate(BaseEvent event) {
        LogUtil.log("h5页面", "onUpdate....");
        refreshUi();
        if (event instanceof SignEvent) {
            LogUtil.log("h5页面", "收到下载提示消息，显示下载提示event:" + event.toString());
            SignEvent e = (SignEvent) event;
            setDownloadIcon(e.isShow());
        }
        if (event instanceof DownloadUpdateEvent) {
            handleDownloadStatus((DownloadUpdateEvent) event);
        }
    }

    private void refreshUi() {
    }

    /**
     * Looks up the event's package in the cached home_cont list and updates that game and
     * MzApplication's task lists for the reported status. It then tells the page the new button
     * label through changeText_subPage1. Nothing happens when the cache is empty, the package is
     * not listed or the status is not one of the six handled.
     */
    private void handleDownloadStatus(DownloadUpdateEvent event) {
        String pName = event.getPackageName();
        GameListBean gameInfo = (GameListBean) CacheManager.get(activity)
                .getAsObject("home_cont");
        // The cached list is also published as MzApplication.secondaryUser, even when it is null.
        MzApplication.secondaryUser = gameInfo;
        if (MzApplication.secondaryUser == null) {
            return;
        }
        // Local variable that shadows the currentGame field; the field is left untouched here.
        AppGame currentGame = null;
        for (AppGame game : gameInfo.getGames()) {
            if (game.getAppPackName().equals(pName)) {
                currentGame = game;
                break;
            }
        }
        if (currentGame == null) {
            return;
        }
        String status = event.getStatus();
        LogUtil.log("H5---------->status", status);

        // Example: appId 12 with status pause produces javascript:changeText_subPage1(12,'继续'),
        // which sets that game's button to continue.
        switch (status) {
            // begin adds the game to MzApplication's download list before the cached tag becomes
            // downloading.
            case "begin":
                currentGame.setStatusTag("downloading");
                currentGame.setFinished(event.getFinished());
                MzApplication.instance.addDownloadTask(currentGame);
                MzApplication.updateTask(currentGame, "downloading");
                updateGameStatus(currentGame.getAppId(), "downloading");
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'暂停')");
                break;
            case "pause":
                currentGame.setStatusTag("pause");
                currentGame.setFinished(event.getFinished());
                MzApplication.updateTask(currentGame, "pause");
                updateGameStatus(currentGame.getAppId(), "pause");
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'继续')");
                break;
            // Progress events leave the game object's status tag as it is and only refresh
            // finished and total length; the cached tag is still written as downloading.
            case "downloading":
                currentGame.setFinished(event.getFinished());
                currentGame.setAppLength(event.getLength());
                MzApplication.updateTask(currentGame, null);
                updateGameStatus(currentGame.getAppId(), "downloading");
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'暂停')");
                break;
            // dled marks the game as downloaded, moves it from the download list to the downloaded
            // list and records its appId in MzApplication.currentTabIndex.
            case "dled":
                currentGame.setStatusTag("Downloaded");
                updateGameStatus(currentGame.getAppId(), "Downloaded");
                MzApplication.instance.removeDownloadTask(currentGame);
                MzApplication.instance.addDownloadedTask(currentGame);
                currentGame.setFinished(event.getFinished());
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'安装')");
                MzApplication.currentTabIndex = currentGame.getAppId();
                break;
            // delete resets progress to 0 and restores the download label with the size; for
            // example, appSize 56 gives 下载(56MB).
            case "delete":
                currentGame.setStatusTag("normal");
                updateGameStatus(currentGame.getAppId(), "normal");
                currentGame.setFinished(0);
                MzApplication.instance.removeDownloadTask(currentGame);
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'下载(" + currentGame.getAppSize() + "MB)')");
                break;
            // installed records the package through MzApplication.markInstalled and sets the label
            // to enter.
            case "installed":
                currentGame.setStatusTag("installed");
                updateGameStatus(currentGame.getAppId(), "installed");
                currentGame.setFinished(event.getFinished());
                MzApplication.markInstalled(currentGame.getAppPackName());
                webView.loadUrl("javascript:changeText_subPage1(" + currentGame.getAppId() + ",'进入')");
                break;
        }

    }

    /**
     * The back button always finishes the activity, unlike the system back key, which first walks
     * the WebView history in goBackOrExit.
     */
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, DownloadActivity.class, null);
            }
        });
        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users see their messages and the badge is hidden; others are sent to
                // login.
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
        swipeLayout.setOnRefreshListener(this);
        // Refresh is switched off on the layout here, while load-more stays on.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);

        // The WebView is configured last, after all listeners exist, and initWebView ends by
        // starting the first load.
        initWebView();
    }

    /**
     * Sets up the settings, both clients and the ContactJS bridge before calling loadPage, so the
     * bridge is registered before the first page arrives.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 自适应屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 启用app缓存
        webView.getSettings().setAppCacheEnabled(true);

        // 设置编码格式
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 支持下载
        webView.setDownloadListener(new WebDownloadListener());
        // 缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 5.0之后的新特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some insecure HTTP content, in the way a
            // modern browser would, instead of blocking all of it.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Autoplay without a user gesture is allowed only when the page was not opened from a
        // message.
        if (msgId == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            // Supplies an empty full-size frame as the view shown while a video buffers.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(VideoH5DetailsPageActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                return frameLayout;
            }

            // Both show and hide request portrait orientation, so full-screen video also stays in
            // portrait.
            @Override
            public void onHideCustomView() {
                hideCustomView();
                VideoH5DetailsPageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                showCustomView(view, callback);
                VideoH5DetailsPageActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Runs for every resource request. A like or comment request from a logged-out user
            // stores the URL in MzApplication.channelId and opens login with request code 111,
            // whose successful result reloads the page in onActivityResult.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // H5页面中点赞等功能是否需要登录
                if (url.contains("video/like")) {
                    if (!MzApplication.flagS) {
                        MzApplication.channelId = url;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
                    }
                }
                // 发表评论时，判断是否登录
                if (url.contains("video/comment")) {
                    if (!MzApplication.flagS) {
                        MzApplication.channelId = url;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
                    } else {
                        // 已经登陆
                        AgreementHelper.checkAgreement(activity);

                    }
                }
            }

            // pageLoadOk decides the overlay. After a clean load, loadFailed becomes true and
            // setOverlayVisible(true) hides a visible overlay when the network is up; after an
            // error, loadFailed becomes false and setOverlayVisible(false) shows a hidden overlay.
            // Both cases stop the swipe indicators.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->", url);
                loadingView.setVisibility(View.GONE);
                if (!pageLoadOk) {
                    loadFailed = false;
                    setOverlayVisible(false);
                } else {
                    loadFailed = true;
                    setOverlayVisible(true);
                }
                finishRefreshing();

            }

            // Resets pageLoadOk for the new load; errors reported afterwards set it false before
            // onPageFinished reads it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                loadingView.setVisibility(View.VISIBLE);
                pageLoadOk = true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors count, so a failed image or script inside the page does
                // not mark the load as failed.
                if (!request.isForMainFrame()) return;
                pageLoadOk = false;
                setOverlayVisible(false);
                finishRefreshing();

            }

            // The load of the resource with the certificate error is cancelled instead of
            // proceeding.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 证书错误时不继续加载
                handler.cancel();
            }

            // Checks run in order: links outside pageUrl open in NewH5DetailsPageActivity, then
            // logout, WeChat pay, Alipay, mzact pages and .apk links are handled, and returning
            // false lets the WebView load the link itself. Because of the first check, every later
            // branch sees only URLs that contain pageUrl, which must be non-null.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.log(currentActivityName, "shouldOverrideUrlLoading");
                // newMobile paths are rewritten to webApp before any comparison is made.
                String rewritedUrl = rewriteNewMobileUrl(url);
                if (!rewritedUrl.contains(pageUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", rewritedUrl);
                    ActivityNavigator.startActivityWithBundle(activity, NewH5DetailsPageActivity.class, bundle);
                    return true;
                }

                // Logout is handled by WebUtil before the logout URL itself is loaded in this
                // view.
                if (rewritedUrl.endsWith("loginOut.do") && MzApplication.flagS) {
                    LogUtil.logError("shouldOverride", "loginOut");
                    WebUtil.handleLogout(activity);
                    view.loadUrl(rewritedUrl);
                    return true;
                }

                // The pay URL is handed to the system only if WeChat is installed; either way the
                // WebView does not load it.
                if (rewritedUrl.startsWith("weixin://wap/pay?")) {
                    if (WeixinUtil.isWeixinInstalled(activity)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(rewritedUrl);
                        intent.setData(content_url);
                        startActivity(intent);
                    } else {
                        ToastUtil.showToast(activity, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                // Any app that handles the alipays or alipay scheme is started; if starting it
                // fails, for example because no app handles it, the user is offered the Alipay
                // install.
                if (rewritedUrl.startsWith("alipays:") || rewritedUrl.startsWith("alipay")) {
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(rewritedUrl)));
                    } catch (Exception e) {
                        showAlipayInstallDialog();
                    }
                    return true;

                }

                // index.html under mzact needs a login: logged-in users load it with login
                // parameters added by WebUtil, and others go to login with request code 14 while
                // the URL is kept in MzApplication.channelId.
                if (rewritedUrl.contains("mzact")) {
                    if (rewritedUrl.contains("index.html")) {
                        LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                        if (MzApplication.flagS) {
                            view.loadUrl(WebUtil.buildLoginUrl(rewritedUrl, activity));
                        } else {
                            MzApplication.channelId = rewritedUrl;
                            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 14);
                        }
                        return true;
                    } else {
                        // Other mzact pages get login parameters only when back_url is absent, so
                        // a URL that already carries it is loaded unchanged.
                        if (MzApplication.flagS) {
                            // url不包括back_url参数时添加
                            if (!rewritedUrl.contains("back_url")) {
                                rewritedUrl = WebUtil.buildLoginUrl(rewritedUrl, activity);
                                LogUtil.log("shouldOverride", "url==" + rewritedUrl);
                            }
                            view.loadUrl(rewritedUrl);
                            return true;
                        } else {
                            // A logged-out user loads other mzact pages as they are.
                            if (rewritedUrl.contains("mzact") && !MzApplication.flagS) {
                                LogUtil.logError("shouldOverride", "退出后再次进入");
                                view.loadUrl(rewritedUrl);
                                return true;
                            }
                        }

                    }
                } else if (rewritedUrl.endsWith(".apk")) {
                    // An .apk link is consumed and not downloaded here, with a toast only when the
                    // com.ralreria.center package is already installed.
                    if (UserManager.isAppInstalled(activity, "com.ralreria.center")) {
                        ToastUtil.showToast(activity, "已安装 应用中心", Toast.LENGTH_SHORT);
                    }
                    return true;
                }

                // Ordinary links within pageUrl are left to the WebView.
                return false;
            }

            // Older error callback with no main-frame filter, so any error it reports marks the
            // load as failed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pageLoadOk = false;
                setOverlayVisible(false);
                finishRefreshing();

            }
        });
        webView.setVerticalScrollBarEnabled(false);
        // Page script reaches the JsBridge methods as window.ContactJS. They run on a WebView
        // background thread, which is why any view work inside them is posted with runOnUiThread.
        webView.addJavascriptInterface(new JsBridge(), "ContactJS");
        LogUtil.log(currentActivityName, "tryConnect  a");
        // This first load goes through the reachability probe, and the page itself is loaded later
        // by OnReachableRunnable.
        loadPage(pageUrl);
    }

    private String rewriteNewMobileUrl(String url) {
        Pattern p = Pattern.compile(".*(newMobile).*");
        Matcher m = p.matcher(url);
        try {

            if (m.matches() && m.groupCount() == 1 && m.group(1).equals("newMobile")) {
                return url.replace("newMobile", "webApp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;

    }

    /**
     * Downloads are not done inside the WebView: the URL is handed to whichever app handles
     * ACTION_VIEW, and a missing handler is only logged.
     */
    class WebDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength) {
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
     * Methods exposed to page script. Returned values go back to JavaScript synchronously, so the
     * getters read shared state directly while view changes are posted to the UI thread. The
     * NullPointerException catches around runOnUiThread cover a null activity reference.
     */
    public class JsBridge {

        @JavascriptInterface
        public boolean isLogin() {
            LogUtil.log(currentActivityName, "isLogin");
            return MzApplication.flagS;
        }

        // 获取缓存或者填写的用户名
        @JavascriptInterface
        public String getUserName() {
            LogUtil.log(currentActivityName, "getUserName");
            UserInfo user = UserManager.getUserInfo(activity);
            // Falls back to an empty string when no user is stored.
            return user != null ? user.getAccount() : "";
        }

        @JavascriptInterface
        public String getUserAccountId() {
            UserInfo user = UserManager.getUserInfo(activity);
            return user != null ? user.getUserId() : "";
        }


        // 游戏自身，暂停，开始下载
        @JavascriptInterface
        public void pauseGame(final String appData) {
            LogUtil.log(currentActivityName, "pauseGame");
            // Parsing and the toggle run on the UI thread because they may show dialogs and call
            // the WebView. The toggle goes through updateDownloadState, which starts, pauses,
            // resumes, opens or installs depending on the cached status; invalid JSON returns
            // without any change.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(appData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    currentGame = new AppGame(obj);
                    startDownloadWithNetworkCheck(currentGame);
                }
            });
        }

        /**
         * Lets the page stop the pull-up indicator as soon as it is done, before the 3000 ms timer
         * in onLoadMore does.
         */
        @JavascriptInterface
        public void cancelRefresh() {
            LogUtil.log(currentActivityName, "cancelRefresh");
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
         * Returns the static regStatus, which holds the intent value until a gift-records reply or
         * showDialog replaces it.
         */
        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log(currentActivityName, "getRecongitionStatus");
            return regStatus;
        }

        /**
         * Opens DownloadActivity with appgame set to null in its bundle.
         */
        @JavascriptInterface
        public void turnToAppDownLoad(String data) {
            LogUtil.log(currentActivityName, "turnToAppDownLoad");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appgame", null);
                            ActivityNavigator.startActivity(activity, DownloadActivity.class, bundle);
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
        public void turnToSearch() {
            try {
                ActivityNavigator.startActivity(activity, SearchActivity.class, null);
            } catch (Exception e) {
            }

        }

        @JavascriptInterface
        public void turnToAppLogin() {
            LogUtil.log(currentActivityName, "turnToAppLogin");
            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 0);

        }

        @JavascriptInterface
        public void turnToRecognize() {
            LogUtil.log(currentActivityName, "turnToRecognize");
            ActivityNavigator.startActivity(activity, SafetyCenterActivity.class, null);
        }

        /**
         * 1 gives the top bar its colour and shows the title; any other value removes the
         * background and hides the title.
         */
        @JavascriptInterface
        public void isShowTopBarBacg(final int isShow) {

            if (isShow == 1) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            topBar.setBackgroundResource(R.color.top_bar_bg2);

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
                            topBar.setBackground(null);
                            titleText.setVisibility(View.GONE);

                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * 1 shows the top bar, and any other value hides it.
         */
        @JavascriptInterface
        public void isVideo(final int isFull) {

            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFull == 1) {
                            topBar.setVisibility(View.VISIBLE);

                        } else {
                            topBar.setVisibility(View.GONE);

                        }
                    }

                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // 初始化头部 页面标题，内容
        @JavascriptInterface
        public void initTopCountent(final String topString) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setText(topString);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        /**
         * When the page reports HTML that is non-empty and lacks both error phrases,
         * setOverlayVisible(true) is posted, which hides the overlay if it is visible and the
         * network is up. html must be non-null for the first check.
         */
        @JavascriptInterface
        public void getHtmlContent(String html) {
            LogUtil.log(currentActivityName, "getHtmlContent");
            if (!html.contains("网页无法打开") && !html.contains("找不到网页") && !StringUtil.isEmpty(html)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        setOverlayVisible(true);
                    }
                });
            }
        }

        /**
         * Stores the page's data in inputData; setInputData hands the same value back, so
         * JavaScript writes with this call and reads with the other.
         */
        @JavascriptInterface
        public void getInputData(String data) {
            inputData = data;
        }

        /**
         * 返回js之前传过来的数据
         * 
         * @return
         */
        @JavascriptInterface
        public String setInputData() {
            return inputData;
        }

        /**
         * Returns checkGiftEligibility's answer to the page; true means the gift-code request was
         * sent, and the code itself arrives later through giftCodeHandler.
         */
        @JavascriptInterface
        public boolean isGetGift(String id, String receiveType, int price) {
            LogUtil.log(currentActivityName, "isGetGift");
            return checkGiftEligibility(id, receiveType, price);
        }

        /**
         * Writes the page's message at error level under the page's own tag, after a marker under
         * this activity's name.
         */
        @JavascriptInterface
        public void log(String tag, String text) {
            LogUtil.log(currentActivityName, "log");
            LogUtil.logError(tag, text);
        }

        /**
         * Opens H5BigPicActivity with the given URL passed as contUrl.
         */
        @JavascriptInterface
        public void ReBuildTheUrl(final String newurl) {
            LogUtil.log(currentActivityName, "ReBuildTheUrl");
            Bundle bundle = new Bundle();
            bundle.putString("contUrl", newurl);
            ActivityNavigator.startActivity(activity, H5BigPicActivity.class, bundle);
        }

        @JavascriptInterface
        public void turnToGift() {
            ActivityNavigator.startActivity(activity, MyGiftActivity.class, null);
        }

        @JavascriptInterface
        public void ToastInApp(final String message) {
            LogUtil.log(currentActivityName, "ToastInApp");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // 领取礼包成功之后显示激活码弹框
        @JavascriptInterface
        public void GetGiftDialog(final String code) {
            // Shows a code the page already has, unlike giftCodeHandler, which shows a code
            // fetched by requestGiftCode.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActivationCodeDialog(activity, code).show();
                }
            });
        }

        @JavascriptInterface
        public void show4GTips() {
            // The toast appears only on the mobile network type, and only while
            // MzApplication.flowTipShown is false; the flag is set after the first toast.
            if (NetworkUtil.getNetworkType(activity).equals("2G_3G_4G")) {
                // 弹出流量提示
                try {
                    activity.runOnUiThread(new Runnable() {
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
        public void showDialog() {
            LogUtil.log(currentActivityName, "showDialog");
            // Resets regStatus, which getRecongitionStatus returns to the page.
            regStatus = "";
        }

        @JavascriptInterface
        public void turnToChargerWeb() {
            LogUtil.log(currentActivityName, "turnToChargerWeb");
            ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
        }

        @JavascriptInterface
        public void startActivityForHTML(int type) {

            // type 0 opens mobile binding and 1 opens the charge page; other values do nothing.
            switch (type) {
            case 0:
                ActivityNavigator.startActivity(activity, BindMobileIdentifyActivity.class, null);
                break;
            case 1:
                ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
                break;
            }
        }

        // 带上用户名和已安装包名重新加载页面
        @JavascriptInterface
        public void reFrash() {
            // Builds the reload URL from the active account, used only when logged in, and the
            // installed packages joined by commas. For example, with user u1 and packages a.b and
            // c.d the page loads pageUrl?username=u1&packNames=a.b,c.d. This load skips the
            // reachability probe.
            UserAccountDao dao = new UserAccountDao(activity);
            UserInfo userInfo = dao.getActiveAccount();
            String usr = "";
            if (userInfo != null) {
                usr = userInfo.getAccount();
                if (userInfo != null) {
                    VideoH5DetailsPageActivity.userInfo = userInfo.toString();
                }
            }
            String packName = "";
            ArrayList<AppGame> games = MzApplication.installedGames;
            if (games.size() > 0) {
                for (int i = 0; i < games.size(); i++) {
                    packName += games.get(i).getAppPackName() + ",";
                }
                // Drops the trailing comma left by the loop; the size check above ensures at least
                // one entry was appended.
                packName = packName.substring(0, packName.length() - 1);
            }
            if (!MzApplication.flagS) {
                usr = "";
            }
            final String account = usr;
            final String packs = packName;
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        LogUtil.log("礼包页面", "刷新页面");
                        webView.loadUrl(pageUrl + "?username=" + account + "&packNames=" + packs);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void initSubGame(String appId) {
            // Sets MzApplication.isRefreshing.
            MzApplication.isRefreshing = true;
        }

        @JavascriptInterface
        public String initGame(String appId, String packageName) {
            // Answers the page's button state for a package: installed if
            // MzApplication.installedGames has it, otherwise the cached status tag after
            // re-syncing install state, and normal when the cache or the package is missing.
            LogUtil.log("initGame--->", packageName);
            boolean installed = false;
            ArrayList<AppGame> installedGames = MzApplication.installedGames;
            if (installedGames.size() > 0) {
                for (int i = 0; i < MzApplication.installedGames.size(); i++) {
                    AppGame g = MzApplication.installedGames.get(i);
                    if (g.getAppPackName().equals(packageName)) {
                        installed = true;
                        break;
                    }
                }
            }
            if (installed) {
                return "installed";
            } else {
                Object gCache = CacheManager.get(activity).getAsObject("home_cont");
                if (gCache != null) {
                    MzApplication.secondaryUser = (GameListBean) gCache;
                    ArrayList<AppGame> games = MzApplication.secondaryUser.getGames();
                    // 重新同步安装状态，有变化时写回缓存
                    boolean installedStateChanged = false;
                    // syncInstalledState is given the list and reports through
                    // MzApplication.installedStateChanged, which is read right after; the list is
                    // written back to the cache only when that flag is true.
                    MzApplication.syncInstalledState(games);
                    installedStateChanged = MzApplication.installedStateChanged;
                    if (installedStateChanged) {
                        MzApplication.secondaryUser.setGames(games);
                        CacheManager.get(activity).put("home_cont",
                                MzApplication.secondaryUser);
                    }

                    for (int i = 0; i < games.size(); i++) {
                        AppGame g = games.get(i);
                        if (packageName.equals(g.getAppPackName())) {

                            // The first cached entry with this package decides the answer.
                            return g.getStatusTag();
                        }
                    }
                }
                return "normal";
            }
        }

        @JavascriptInterface
        public void interGame(String packageName) {
            NetworkUtil.launchApp(activity, packageName);
        }

        @JavascriptInterface
        public String[] getDownLoadAppId() {
            // Converts MzApplication.downloadedTasks to appId strings in list order; an empty list
            // gives an empty array.
            LogUtil.log(currentActivityName, "getDownLoadAppId");
            ArrayList<AppGame> games = MzApplication.downloadedTasks;
            String[] gameIds = new String[games.size()];
            if (games.size() > 0) {
                for (int i = 0; i < games.size(); i++) {
                    gameIds[i] = String.valueOf(games.get(i).getAppId());
                }
            }
            return gameIds;
        }

        @JavascriptInterface
        public void downLoadGame(final String appData) {
            // Works like pauseGame, but the parsed game is first added to the home_cont cache when
            // its package is absent, so getAppStatusById can find its status tag.
            LogUtil.log(currentActivityName, "downLoadGame" + appData);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(appData);
                            currentGame = new AppGame(obj);
                            addGameToHomeCache(currentGame);
                            startDownloadWithNetworkCheck(currentGame);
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
        public void copy(final String code) {
            // Puts the code on the clipboard through ClipboardManager.setText on the UI thread and
            // confirms it with a toast.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) activity
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(code);
                    ToastUtil.showToast(activity, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started with request code 111, from a like or comment, reloads
        // the page; other codes are passed only to the superclass.
        if (resultCode == RESULT_OK && requestCode == 111) {
            loadPage(pageUrl);
        }
    }

    /**
     * 添加当前游戏到首页缓存列表
     * 
     * @param currentGame
     */
    private void addGameToHomeCache(AppGame currentGame) {
        // Adds the game to the cached home_cont list unless a game with the same package is
        // already there; exist stays true only when no match is found. An empty cache starts a new
        // list holding just this game. Either change is written back and published as
        // MzApplication.secondaryUser.
        GameListBean secUser = (GameListBean) CacheManager.get(activity)
                .getAsObject("home_cont");
        if (secUser == null) {
            secUser = new GameListBean();
            secUser.addGame(currentGame);
            CacheManager.get(activity).put("home_cont", secUser);
            MzApplication.secondaryUser = secUser;
        } else {
            ArrayList<AppGame> games = secUser.getGames();
            boolean exist = true;
            for (int i = 0; i < games.size(); i++) {
                AppGame g = games.get(i);
                if (currentGame.getAppPackName().equals(g.getAppPackName())) {
                    exist = false;
                    break;
                }
            }
            if (exist) {
                games.add(currentGame);
                secUser.setGames(games);
                CacheManager.get(activity).put("home_cont", secUser);
                MzApplication.secondaryUser = secUser;
            }
        }
    }

    // 请求礼包激活码
    public void requestGiftCode(String giftId) {
        // The request carries the gift id, the account, the device id and an MD5 sign over the
        // account plus a fixed suffix; if MD5 is unavailable, the sign is left out. The reply goes
        // to giftCodeHandler. A stored user is required, since the account is read without a null
        // check.
        Map<String, String> params = new HashMap<>();

        UserInfo user = UserManager.getUserInfo(this);
        String username = user.getAccount();
        params.put("id", String.valueOf(giftId));
        params.put("username", username);
        params.put("deviceId", NetworkUtil.getDeviceId());
        String sign;
        try {
            sign = Md5Util.md5(username + "SIGN_SALT_PLACEHOLDER");
            params.put("sign", sign);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String url = "https://game.vendor.example/platform/api2/gift/findCode";
        HttpUtils.getForm(url, params, new HandlerStringCallback(giftCodeHandler));
    }

    public void requestGiftRecords() {
        // Sends the account, an MD5 sign over a fixed prefix plus the account, and
        // MzApplication.gameId to AppConstants.realNameAuthUrl; giftResultHandler reads the
        // answer.
        UserInfo user = UserManager.getUserInfo(activity);
        Map<String, String> params = new HashMap<>();
        params.put("username", user.getAccount());
        String temp = "SIGN_PREFIX_PLACEHOLDER" + user.getAccount();
        params.put("sign", Md5Util2.md5(temp));
        params.put("game_id", MzApplication.gameId);
        String url = AppConstants.realNameAuthUrl;
        HttpUtils.getForm(url, params, new HandlerStringCallback(giftResultHandler));

    }

    /**
     * Copies forceauthen into forceAuthen and maps the result field to regStatus for the seven
     * known values; result 0 also sets giftAuthenticated. Any other result leaves regStatus as it
     * was, and what 2 only shows a network toast.
     */
    private Handler giftResultHandler = new Handler() {
        public void handleMessage(Message msg) {
            int resultCode = msg.what;
            switch (resultCode) {
            case 1:
                String jsonData = (String) msg.obj;
                JSONObject object = null;
                try {
                    object = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                String state = object.optString("result");
                forceAuthen = object.optString("forceauthen");
                LogUtil.log("gift返回值--->", object.toString());
                if (state.equals("beginCollectData")) {
                    regStatus = "beginCollectData";
                }
                if (state.equals("0")) {
                    regStatus = "0";
                    giftAuthenticated = true;
                }
                if (state.equals("-1")) {
                    regStatus = "-1";
                }
                if (state.equals("1")) {
                    regStatus = "1";
                }
                if (state.equals("closed")) {
                    regStatus = "closed";
                }
                if (state.equals("signError")) {
                    regStatus = "signError";
                }
                if (state.equals("negation")) {
                    regStatus = "negation";
                }
                break;
            case 2:
                ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
                break;
            }
        }
    };


    // 动态设置下载按钮标记
    private void setDownloadIcon(boolean isMark) {
        if (isMark) {

            downloadIcon.setImageResource(R.drawable.download_icon_has_ma);
        } else {
            downloadIcon.setImageResource(R.drawable.download_icon_no_ma);
        }
    }

    // 礼包激活码获取
    private Handler giftCodeHandler = new Handler() {
        // On ret true, the giftcode of the first giftCode entry is shown in an
        // ActivationCodeDialog; on ret false, the server's msg is shown as a toast.
        public void handleMessage(Message msg) {
            int resultCode = msg.what;
            switch (resultCode) {
            case 1:
                String jsonData = (String) msg.obj;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                Boolean ret = obj.optBoolean("ret");
                String message = obj.optString("msg");
                if (ret) {
                    String number = "";
                    JSONObject rows = obj.optJSONObject("rows");
                    JSONArray jsonArray = rows.optJSONArray("giftCode");
                    try {
                        // A missing first entry or giftcode field raises JSONException, which is
                        // caught, and the dialog below still opens without a code.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        number = jsonObject.getString("giftcode");
                        // useGoldCoins was set by checkGiftEligibility when the gift costs gold,
                        // so the gold total is re-checked only then.
                        if (useGoldCoins) {
                            if (hallActivity != null) {
                                hallActivity.checkGold();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    new ActivationCodeDialog(VideoH5DetailsPageActivity.this, number).show();

                } else {
                    ToastUtil.showToast(VideoH5DetailsPageActivity.this, message, Toast.LENGTH_SHORT);
                }

                break;

            case 2:
                ToastUtil.showToast(VideoH5DetailsPageActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                break;
            }
        }
    };

    /**
     * Advances a game according to its current status from getAppStatusById: normal starts a
     * download, downloading pauses, pause resumes, installed launches the app and Downloaded
     * installs the APK. Each step updates the cache, MzApplication's task lists and both page
     * functions, changeText and changeText_subPage1. Any other status does nothing.
     */
    private void updateDownloadState(AppGame game) {
        String packName = game.getAppPackName();
        int id = game.getAppId();
        String status = getAppStatusById(packName);
        
        LogUtil.log(currentActivityName, "doBaseStatus状态  " + status);
        PrefsHelper helper = new PrefsHelper(activity);
        switch (status) {
        case "normal":
            // With the saveflow preference on, which is the default, a start is refused on mobile
            // data and when no network type is reported.
            if (helper.getBoolean("saveflow", true)) {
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
            updateGameStatus(id, "downloading");
            game.setStatusTag("downloading");
            MzApplication.instance.addDownloadTask(game);
            MzApplication.updateTask(game, "downloading");
            ApiClient.startDownloadService(activity, "ACTION_START", game);
            ToastUtil.showToast(activity, "下载" + game.getAppName(), Toast.LENGTH_SHORT);
            // Posts a SignEvent with true; dispatchUpdate handles SignEvents by marking the
            // download icon.
            EventBus.getDefault().post(new SignEvent(true));
            webView.loadUrl("javascript:changeText(" + id + ",'暂停')");
            webView.loadUrl("javascript:changeText_subPage1(" + id + ",'暂停')");

            break;
        case "downloading":

            LogUtil.log(AppConstants.appName, "暂停下载");
            // Pausing has no network check and is sent to the download service with ACTION_PAUSE.
            game.setStatusTag("pause");
            ApiClient.startDownloadService(activity, "ACTION_PAUSE", game);
            ToastUtil.showToast(activity, "暂停下载" + game.getAppName(), Toast.LENGTH_SHORT);
            updateGameStatus(id, "pause");
            MzApplication.updateTask(game, "pause");
            webView.loadUrl("javascript:changeText(" + id + ",'继续')");
            webView.loadUrl("javascript:changeText_subPage1(" + id + ",'继续')");

            break;
        case "pause":
            if (helper.getBoolean("saveflow", true)) {
                String netType = NetworkUtil.getNetworkType(activity);
                if (netType.equals("2G_3G_4G")) {
                    ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                    return;
                } else if (netType.equals("")) {
                    ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);

                    return;
                }
            }
            game.setStatusTag("downloading");
            LogUtil.log(AppConstants.appName, "继续下载");
            ToastUtil.showToast(activity, "继续下载" + game.getAppName(), Toast.LENGTH_SHORT);
            ApiClient.startDownloadService(activity, "ACTION_START", game);
            webView.loadUrl("javascript:changeText(" + id + ",'暂停')");
            webView.loadUrl("javascript:changeText_subPage1(" + id + ",'暂停')");

            updateGameStatus(id, "downloading");
            MzApplication.updateTask(game, "downloading");

            break;
        // installed moves the game from the download list to the downloaded list before launching
        // it.
        case "installed":
            LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
            MzApplication.instance.removeDownloadTask(game);
            MzApplication.instance.addDownloadedTask(game);
            updateGameStatus(id, "installed");
            webView.loadUrl("javascript:changeText(" + id + ",'进入')");
            webView.loadUrl("javascript:changeText_subPage1(" + id + ",'进入')");
            // 打开游戏
            NetworkUtil.launchApp(activity, packName);
            break;

        case "Downloaded":
            updateGameStatus(id, "Downloaded");
            // The package is recorded through MzApplication.markInstalled before the installer
            // opens, and the APK path is derived from the download URL by ApkUtil.
            MzApplication.markInstalled(packName);
            webView.loadUrl("javascript:changeText(" + id + ",'安装')");
            webView.loadUrl("javascript:changeText_subPage1(" + id + ",'安装')");
            MzApplication.currentTabIndex = game.getAppId();
            NetworkUtil.installApk(activity, ApkUtil.getApkPath(game.getAppDownlUrl()));

            break;
        }
    }

    /**
     * Black container for full-screen video; onTouchEvent returns true, so touches the video view
     * leaves unhandled stop here instead of reaching the page beneath.
     */
    static class TouchBlockingFrameLayout extends FrameLayout {
        public TouchBlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }


    /**
     * Adds the WebView's full-screen view, wrapped in a TouchBlockingFrameLayout, on top of the
     * window's decor view, which the cast requires to be a FrameLayout, and then sets the
     * fullscreen flag. View and callback are recorded so hideCustomView can undo it.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        customViewContainer = new TouchBlockingFrameLayout(this);
        customViewContainer.addView(view, fullScreenParams);
        decor.addView(customViewContainer, fullScreenParams);
        customView = view;
        // Passing false here adds FLAG_FULLSCREEN; see setFullscreenFlag.
        setFullscreenFlag(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: it clears the fullscreen flag, removes the container and notifies the
     * WebView through the stored callback. It does nothing when no view is shown.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setFullscreenFlag(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the stored decor view's system UI visibility, only on API 19 and above; decorView must
     * have been set by onCreate first.
     */
    public static void enterImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(5894);
        }
    }


    /**
     * Writing 0 clears every system UI visibility flag that enterImmersiveMode set.
     */
    public static void exitImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(0);
        }

    }

    /**
     * setFlags changes only the bits in the mask, so only FLAG_FULLSCREEN is touched: hidden true
     * clears it, and hidden false sets it.
     */
    private void setFullscreenFlag(boolean hidden) {
        int fullscreenFlag = hidden ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(fullscreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        goBackOrExit();
    }

    /**
     * The back key first steps back through the WebView history and closes the activity with
     * ActivityNavigator's animation only when no history is left.
     */
    private void goBackOrExit() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            ActivityNavigator.closeActivityWithAnim(activity);
        }
    }

    /**
     * Written by checkGiftEligibility before each gift-code request and read when the reply
     * arrives; a newer request overwrites it.
     */
    private boolean useGoldCoins;



    /**
     * Without a network it only shows a toast. When the network type check passes or
     * MzApplication.flagX is already set, it goes straight to updateDownloadState. Otherwise a
     * warning dialog asks first, and choosing continue runs the update and sets flagX, so later
     * calls skip the dialog while the flag stays set.
     */
    private void startDownloadWithNetworkCheck(AppGame currentGame) { // 开始下载 // 暂停下载
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (NetworkUtil.getNetworkType(activity) == "wifi") {
                updateDownloadState(currentGame);
            } else {
                if (MzApplication.flagX) {
                    updateDownloadState(currentGame);
                } else {

                    final Dialog warnDialog = new Dialog(activity, R.style.Transparent);
                    warnDialog.setCancelable(true);
                    View _view = LayoutInflater.from(activity).inflate(R.layout.dialog_download_warn, null);
                    warnDialog.setContentView(_view);
                    Button cancelBtn = (Button) _view.findViewById(R.id.download_cancel_btn);
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            warnDialog.dismiss();
                        }
                    });
                    Button goonBtn = (Button) _view.findViewById(R.id.download_goon_btn);
                    goonBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDownloadState(currentGame); // 继续下载
                            MzApplication.flagX = true;
                            warnDialog.dismiss();
                        }
                    });
                    warnDialog.show();
                }
            }
        } else {
            ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
        }
    }

    private String getAppStatusById(String pName) {

        // Installed packages win over the cache: a package in MzApplication.installedGames is
        // installed whatever its cached tag. Otherwise the cached home_cont tag is returned, and
        // normal when nothing matches or a NullPointerException is thrown.
        try {
            if (MzApplication.installedGames.size() > 0) {
                for (int i = 0; i < MzApplication.installedGames.size(); i++) {
                    if (pName.equals(MzApplication.installedGames.get(i).getAppPackName())) {

                        return "installed";
                    }
                }
            }
            Object object = CacheManager.get(activity).getAsObject("home_cont");
            if (object != null) {
                GameListBean gameList = (GameListBean) object;
                int size = gameList.getGames().size();
                for (int i = 0; i < size; i++) {
                    AppGame game = gameList.getGames().get(i);
                    if (pName.equals(game.getAppPackName())) {
                        LogUtil.log(currentActivityName, "getAppStatusByID" + game.getStatusTag());
                        return game.getStatusTag();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "normal";
    }

    private void updateGameStatus(int id, String status) {
        // Rewrites the tag of every cached game with this appId, not just the first, stores the
        // list back under home_cont and publishes it as MzApplication.secondaryUser. With no
        // cache, it returns after setting secondaryUser to null.
        GameListBean gameInfo = (GameListBean) CacheManager.get(activity)
                .getAsObject("home_cont");

        MzApplication.secondaryUser = gameInfo;
        if (MzApplication.secondaryUser == null) {
            return;
        }

        ArrayList<AppGame> games = gameInfo.getGames();
        for (int i = 0; i < games.size(); i++) {
            AppGame game = games.get(i);
            if (id == game.getAppId()) {
                game.setStatusTag(status);
                games.set(i, game);
            }
        }
        MzApplication.secondaryUser.setGames(games);

        CacheManager.get(activity).put("home_cont",
                MzApplication.secondaryUser);
    }



    /**
     * Stops both swipe indicators; called when a page finishes or fails, so a pending pull does
     * not keep spinning.
     */
    private void finishRefreshing() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * 支付宝未安装弹窗
    */
    private void showAlipayInstallDialog() {

        // Offered when no app handles an Alipay link; the install button opens the Alipay download
        // address with a VIEW intent.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage("未检测到支付宝客户端，请安装后重试。");

        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
            }
        });

        builder.setNegativeButton("取消", null);

        builder.show();
    }



    /**
     * Reloads through loadPage and clears the refresh indicator after 3000 ms at the latest; the
     * Timer runs on its own thread, so the reset is posted to the UI thread.
     */
    @Override
    public void onRefresh() {
        if (webView != null) {
            LogUtil.log("下拉刷新", "---->");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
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
            }, 3000);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        loadPage(pageUrl);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the page to load more by calling its pullUp() function; the page can stop the indicator
     * early through cancelRefresh, and otherwise the timer stops it after 3000 ms.
     */
    @Override
    public void onLoadMore() {
        if (webView != null) {
            LogUtil.log("上拉刷新", "---->");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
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
            }, 3000);
            try {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:pullUp()");
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }

    /** 检查页面地址是否可访问，可访问时加载 */
    public void loadPage(String pageURL) {
        // Without a network, the offline state is posted first, but the method does not return, so
        // a checker is still started and its failure posts OnUnreachableRunnable as well. Each
        // call starts a new thread, and the page itself is loaded only by OnReachableRunnable.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            LogUtil.log(currentActivityName, "没有网络");
            try {
                activity.runOnUiThread(new Runnable() {
                   
                    public void run() {
                        ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
                        connected = false;
                        setOverlayVisible(false);
                        // 网页加载的icon隐藏
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        UrlReachabilityChecker checker = new UrlReachabilityChecker(this, pageURL);
        checker.start();
    }

    /**
     * Changes the overlay only across a state boundary: true hides it when it is visible and the
     * network is up, and false shows it when it is hidden and loadFailed is false. For example,
     * after a failed load with the overlay gone and loadFailed false, false makes it visible; true
     * on a later clean load hides it again.
     */
    final void setOverlayVisible(Boolean show) {
        if (show && overlayLayout.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(activity)) {
            overlayLayout.setVisibility(View.GONE);
        } else if (!show && overlayLayout.getVisibility() == View.GONE && !loadFailed) {
            overlayLayout.setVisibility(View.VISIBLE);
            loadFailed = false;
        }
    }

    /**
     * Ignored for message launches. true attaches a badge with no text to the top-end corner of
     * the message icon and keeps it for later hiding; false sets the reminds drawable as the icon
     * background.
     */
    private void showBadge(boolean isVisible) {
        if (msgId != null) {
            return;
        }
        if (isVisible) {
            QBadgeView view = new QBadgeView(activity);
            view.bindTarget(messageIcon);
            view.setBadgeGravity(Gravity.END | Gravity.TOP);
            view.setBadgeText("");
            view.setBadgePadding(5, true);
            badgeView = view;
        } else {

            messageIcon.setBackgroundResource(R.drawable.reminds);
        }
    }




    /**
     * Reads the message counts requested in initViews: any of service_sum, sum or gc_sum above
     * zero shows the badge, so counts of 0, 0 and 2 are enough. optInt reads missing counts as 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler serviceStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:

                String jsonData = (String) msg.obj;
                JSONObject object = null;
                try {
                    object = new JSONObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
                if (object.optBoolean("ret")) { // 成功
                    JSONObject rows = object.optJSONObject("rows");
                    int service_sum = rows.optInt("service_sum");
                    int sum = rows.optInt("sum");
                    int gc_sum = rows.optInt("gc_sum");
                    if (service_sum > 0 || sum > 0 || gc_sum > 0) {
                        showBadge(true);
                    }
                }
                break;
            }
        }
    };

}
