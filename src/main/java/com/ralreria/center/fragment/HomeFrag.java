/*
 * Hosts the home web page and links it to the app's download, gift and real-name features. Before
 * the page loads, a ConnectionChecker probes the home URL, and its callbacks set isConnect and
 * load the page or show a retry overlay. WebViewClient callbacks set isSuccess, isFinish and
 * isGone, which decide whether the retry button and the search bar are shown. Page scripts call
 * the ContactJS bridge to start downloads, read install state, claim gift codes and open the
 * real-name dialog. Per-game status tags live in the "home_cont" cache entry and are mirrored in
 * MzApplication.secondaryUser; the page's buttons are relabelled through its changeText and
 * changeText_subPage1 functions.
 */
package com.ralreria.center.fragment;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.ActHallActivity;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.H5BigPicActivity;
import com.ralreria.center.activity.H5DetailsPageActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.SafetyCenterActivity;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;
import com.ralreria.center.activity.SearchActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.views.MyCacheWebView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

/**
 * The host activity must implement FragmentCallback; initRootView checks this and throws
 * otherwise, and onStart reports this instance to it.
 */
public class HomeFrag extends BaseUpdateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @ViewById(R.id.ll_search)
    public LinearLayout ll_search;
    @ViewById(R.id.online_error_btn_retry)
    public RelativeLayout online_error_btn_retry;
    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeToLoadLayout;
    @ViewById(R.id.webview)
    public MyCacheWebView webview;
    @ViewById(R.id.iv_nums)
    public NumberImageView iv_nums;
    @ViewById(R.id.rl_search)
    public RelativeLayout rl_search;
    @ViewById(R.id.lv_loading_anim) public LoadingView lv_loading_anim;
    @ViewById(R.id.iv_msgs) public ImageView iv_msgs;
    /**
     * This is set when a loginOut.do link is intercepted while logged in. onBackPressed reads it
     * and clears it after jumping back two history entries.
     */
    private boolean isLogoutclick = false;
    private boolean isTabVis = false;
    /**
     * This is true once a page finishes without a main-frame error. isGoneBtnRetry will not show
     * the retry button while it is true, and setWebviewDisplay needs it true before it shows the
     * search bar.
     */
    private boolean isFinish = false;
    /**
     * This is true only when the web view shows the home URL scrolled to the very top. It is
     * recomputed on every scroll event.
     */
    private boolean isTop = true;
    /**
     * isHomeURL sets this when a non-home page starts loading while not at the top. It keeps the
     * search bar hidden until setWebviewDisplay next sees the home URL and clears it.
     */
    private boolean isGone = false;
    /**
     * ConnectionChecker reads this and skips its probe when it is true.
     */
    boolean isStop = false;
    /**
     * Main-frame load errors clear this. Each page start and each retry tap set it back to true,
     * and onPageFinished copies it into isFinish.
     */
    private boolean isSuccess = true;
    /**
     * The failing URL reported by the four-argument onReceivedError.
     */
    public String FailingUrl = "";
    private AppGame appGame=null;
    /**
     * This holds the last URL passed to onLoadResource, which can be any subresource, not just a
     * page. onBackPressed compares it with URL.
     */
    String ReqUrl="";
    /**
     * OnConnectedRunnable and OnDisconnectedRunnable write this on the UI thread, and tryConnect
     * clears it when there is no network. Because the probe is asynchronous, readers right after
     * tryConnect see the result of the previous probe.
     */
    public boolean isConnect = false;
    /**
     * Home page address. Exact equality with webview.getUrl() separates home behaviour from
     * sub-page behaviour: search bar, JS function names and download network checks.
     */
    public static final String URL = "https://game.platform.example/plat/webAppNew/index";
    /**
     * Request codes matched in onActivityResult: 3 refreshes unread message counts and 4 refreshes
     * the download count.
     */
    private static final int GOTO_MY_MSG = 3;
    private static final int GOTO_DOWNLOAD = 4;
    /**
     * Raw "forceauthen" field of the last real-name status reply. The submit dialog's close and
     * dismiss handlers compare it with "yes".
     */
    public String forceAuthen;
    protected FragmentCallback mBackHandledInterface;
    /**
     * Request code whose RESULT_OK re-queries real-name status and passes the returned
     * authenResult to mHandlerDialog.
     */
    public final static int GOFORSTATUS = 1;
    /**
     * The "authenResult" extra from the real-name activity. mHandlerDialog branches on this value,
     * not on its message body.
     */
    public String authenResult;
    Dialog dialogSuccess;
    /**
     * The unread badge currently bound to iv_msgs. dealSucRet replaces it, and tapping the message
     * icon hides it.
     */
    private Badge badge;

    /**
     * Receives the real-name status reply requested by goRecognition. what 1 carries the body
     * string and what 2 signals a failed request. The handler is bound to the Looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandlerReg = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String getString = (String) msg.obj;
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(getString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // Recognised result strings are copied into the static RegStatus, which the
                    // page reads through getRecongitionStatus. Any other value leaves RegStatus as
                    // it was.
                    String RegSta = jObject.optString("result");
                    // optString gives an empty string for a missing key, so forceAuthen is never
                    // null after a reply that parsed.
                    forceAuthen = jObject.optString("forceauthen");
                    if (RegSta.equals("beginCollectData")) {
                        RegStatus = "beginCollectData";
                    }
                    // Only result "0" enables gift claiming in this handler; "beginCollectData"
                    // matched above falls through this chain without changing anything more.
                    if (RegSta.equals("0")) {
                        RegStatus = "0";
                        isCanGetGift = true;
                    } else if (RegSta.equals("-1")) {
                        RegStatus = "-1";
                    } else if (RegSta.equals("1")) {
                        RegStatus = "1";
                    } else if (RegSta.equals("closed")) {
                        RegStatus = "closed";
                    } else if (RegSta.equals("signError")) {
                        RegStatus = "signError";
                    } else if (RegSta.equals("negation")) {
                        RegStatus = "negation";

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
     * Acts on the outcome of the real-name activity. onActivityResult sends an empty what-1
     * message, so body is null and answer stays null on that path.
     */
    public Handler mHandlerDialog = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    String body = (String) msg.obj;
                    JSONObject answer = null;
                    // 由 onActivityResult 发送的空消息不带内容
                    if (body != null) {
                        try {
                            answer = new JSONObject(body);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Outcomes: "-2" (ID already verified), "0" (verification in progress) and
                    // "-1" all enable gift claiming and close the submit dialog. "1" shows the
                    // success dialog, "signError" shows a bad-signature toast, and "" closes the
                    // dialog with a not-verified toast.
                    String  result = authenResult;
                    if (result.equals("-2")) {
                        ToastUtil.showToast(context, "该身份证已经认证过了", Toast.LENGTH_SHORT);
                        isCanGetGift = true;
                        RegStatus = "-2";
                        dialogSubmt.dismiss();
                    } else if (result.equals("0")) {
                        RegStatus = "0";
                        dialogSubmt.dismiss();
                        isCanGetGift = true;
                        ToastUtil.showToast(context, "认证中...", Toast.LENGTH_SHORT);
                    } else if (result.equals("-1")) {
                        isCanGetGift = true;
                        RegStatus = "-1";
                        dialogSubmt.dismiss();
                    } else if (result.equals("1")) {
                        // answer is null on the empty message from onActivityResult, so there "1"
                        // shows only the success dialog, with no server text.
                        if (answer != null) {
                            ToastUtil.showToast(context, answer.optString("authenResultMsg"), Toast.LENGTH_SHORT);
                        }
                        showSuccessDialog();
                        RegStatus = "1";
                        dialogSubmt.dismiss();
                    }
                    if (result.equals("signError")) {
                        RegStatus = "signError";
                        ToastUtil.showToast(context, "签名不正确", Toast.LENGTH_SHORT);
                    }
                    if (result.equals("")) {
                        dialogSubmt.dismiss();
                        ToastUtil.showToast(context, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    // This toast is the network error message for what 2.
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
    /**
     * Set true when a real-name reply or result is "0", "-2" or "-1".
     */
    boolean isCanGetGift = false;
    /**
     * isCanGetGift chooses this before calling getGift. When it is true, a successful gift reply
     * asks mCheckGold to re-check the balance.
     */
    private boolean isCostGold;
    private Dialog dialogSubmt;
    String giftId;
    /**
     * Parses message-count replies requested in initChildrenViews and onActivityResult. If any of
     * service_sum, sum or gc_sum is above zero the unread badge is added. For example, 0, 2 and 0
     * add the badge, while all zeros leave the icon unchanged.
     */
    private Handler mMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 1:
                    String getString = (String) msg.obj;
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(getString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // When "ret" is missing, optBoolean gives false and the rows are not read.
                    boolean isRet = jObject.optBoolean("ret");
                    if (isRet) {
                        JSONObject jRows = jObject.optJSONObject("rows");
                        int servNum = jRows.optInt("service_sum");
                        int userNum = jRows.optInt("sum");
                        int bcNum = jRows.optInt("gc_sum");
                        if (servNum > 0 || userNum > 0 || bcNum > 0) {
                            dealSucRet(true);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * RegStatus is static, so the last real-name status outlives this instance and is shared by
     * all instances. It is null until the first reply or until showDialog clears it, and
     * shouldOverrideUrlLoading passes it to H5DetailsPageActivity.
     */
    private static String RegStatus;
    /**
     * Pulses the view: width goes 100% → 120% → 100% and height 100% → 110% → 100%, both over 300
     * ms and started together.
     */
    private void AnimationDownloadIV(View iv) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 1.1f, 1.0f);
        scaleX.setDuration(300);
        scaleY.setDuration(300);
        scaleX.start();
        scaleY.start();
    }
    /**
     * Applies a download-service event to the cached game with the same package name. It updates
     * the game's tag, progress, the app-level task lists, the cache and the page button label. The
     * label mapping is pause → 继续 (continue), begin/downloading → 暂停 (pause), dled → 安装 (install),
     * installed → 进入 (enter), delete → 下载 (download).
     */
    private void dealEventDL(final DownloadUpdateEvent event) {
        String pkgName = event.getPackageName();
        GameListBean homelit = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
        // secondaryUser takes the cache read as is, including null when nothing is cached.
        MzApplication.secondaryUser = homelit;
        if (homelit == null) return;
        ArrayList<AppGame> containAppLists = homelit.getGames();
        // i counts the entries checked before a match, so the return below fires only when the
        // loop finished without a match. For example, three cached games with none matching leave
        // i = 3 and containApp null; an empty list gives 0 == 0.
        int i = 0;
        AppGame containApp = null;
        for (AppGame app : containAppLists) {
            if (app.getAppPackName().equals(pkgName)) {
                containApp = app;
                break;
            }
            i++;
        }
        if (i == containAppLists.size() && containApp == null) return;
        String status = event.getStatus();
        // On the home URL the page function is changeText; on every other page it is
        // changeText_subPage1.
        if (webview.getUrl().equals(URL)) {
            switch (status) {
                case "pause":
                    containApp.setStatusTag("pause");
                    containApp.setFinished(event.getFinished());
                    MzApplication.updateTask(containApp, "pause");
                    setAppStatusById(containApp.getAppId(), "pause");
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'继续')");
                    break;
                case "begin":
                    containApp.setStatusTag("downloading");
                    containApp.setFinished(event.getFinished());
                    MzApplication.instance.addDownloadTask(containApp);
                    MzApplication.updateTask(containApp, "downloading");
                    setAppStatusById(containApp.getAppId(), "downloading");
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'暂停')");
                    break;
                case "downloading":
                    containApp.setFinished(event.getFinished());
                    containApp.setAppLength(event.getLength());
                    MzApplication.updateTask(containApp, null);
                    setAppStatusById(containApp.getAppId(), "downloading");
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'暂停')");
                    break;
                // A finished download leaves the download list, joins the downloaded list, and its
                // id is stored in MzApplication.currentTabIndex.
                case "dled":
                    containApp.setStatusTag("Downloaded");
                    setAppStatusById(containApp.getAppId(), "Downloaded");
                    MzApplication.instance.removeDownloadTask(containApp);
                    MzApplication.instance.addDownloadedTask(containApp);
                    containApp.setFinished(event.getFinished());
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'安装')");
                    MzApplication.currentTabIndex = containApp.getAppId();
                    break;
                case "installed":
                    containApp.setStatusTag("installed");
                    setAppStatusById(containApp.getAppId(), "installed");
                    containApp.setFinished(event.getFinished());
                    MzApplication.markInstalled(containApp.getAppPackName());
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'进入')");
                    break;
                // Deletion resets progress to 0 and drops the game from the download list without
                // adding it to the downloaded list.
                case "delete":
                    LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                    containApp.setStatusTag("normal");
                    setAppStatusById(containApp.getAppId(), "normal");
                    containApp.setFinished(0);
                    MzApplication.instance.removeDownloadTask(containApp);
                    webview.loadUrl("javascript:changeText(" + containApp.getAppId() + ",'下载')");
                    break;
            }
        } else {
            switch (status) {
                case "pause":
                    containApp.setStatusTag("pause");
                    containApp.setFinished(event.getFinished());
                    MzApplication.updateTask(containApp, "pause");
                    setAppStatusById(containApp.getAppId(), "pause");
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'继续')");
                    break;
                case "begin":
                    containApp.setStatusTag("downloading");
                    containApp.setFinished(event.getFinished());
                    MzApplication.instance.addDownloadTask(containApp);
                    MzApplication.updateTask(containApp, "downloading");
                    setAppStatusById(containApp.getAppId(), "downloading");
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'暂停')");
                    break;
                case "downloading":
                    containApp.setFinished(event.getFinished());
                    containApp.setAppLength(event.getLength());
                    MzApplication.updateTask(containApp, null);
                    setAppStatusById(containApp.getAppId(), "downloading");
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'暂停')");
                    break;
                case "dled":
                    containApp.setStatusTag("Downloaded");
                    setAppStatusById(containApp.getAppId(), "Downloaded");
                    MzApplication.instance.removeDownloadTask(containApp);
                    MzApplication.instance.addDownloadedTask(containApp);
                    containApp.setFinished(event.getFinished());
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'安装')");
                    MzApplication.currentTabIndex = containApp.getAppId();
                    break;
                case "installed":
                    containApp.setStatusTag("installed");
                    setAppStatusById(containApp.getAppId(), "installed");
                    containApp.setFinished(event.getFinished());
                    MzApplication.markInstalled(containApp.getAppPackName());
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'进入')");
                    break;
                case "delete":
                    containApp.setStatusTag("normal");
                    setAppStatusById(containApp.getAppId(), "normal");
                    containApp.setFinished(0);
                    MzApplication.instance.removeDownloadTask(containApp);
                    webview.loadUrl("javascript:changeText_subPage1(" + containApp.getAppId() + ",'下载')");
                    break;
            }
        }
    }

    /**
     * Handles the gift-code reply from getGift. On ret true, the first giftCode entry's code is
     * shown in an ActivationCodeDialog. On ret false, the server's msg is shown as a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String s = (String) msg.obj;
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    Boolean ret = jObject.optBoolean("ret");
                    String message = jObject.optString("msg");
                    if (ret) {
                        JSONObject jRows = jObject.optJSONObject("rows");
                        JSONArray jArray = jRows.optJSONArray("giftCode");
                        String giftCode = "";
                        try {
                            // If this lookup throws, the dialog still opens with an empty code.
                            // The gold re-check is skipped, because it follows the lookup inside
                            // the same try block.
                            giftCode = jArray.getJSONObject(0).getString("giftcode");
                            if (isCostGold && null != mCheckGold) {
                                mCheckGold.checkGold();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new ActivationCodeDialog(context, giftCode).show();
                    } else {
                        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }


    };
    /**
     * With true, the earlier badge is hidden without animation and a new QBadgeView with empty
     * text is bound to the top-end corner of iv_msgs. With false, only the icon drawable changes
     * to the no-message image.
     */
    private void dealSucRet(boolean tag){
        if(tag) {
            if (badge != null) {
                badge.hide(false);
            }
            QBadgeView bgView = new QBadgeView(context);
            bgView.bindTarget(iv_msgs);
            bgView.setBadgeGravity(Gravity.END | Gravity.TOP);
            bgView.setBadgeText("");
            bgView.setGravityOffset(5, true);
            bgView.setBadgePadding(5, true);
            badge = bgView;
            LogUtil.log(TAG, "private void dealSucRet(boolean tag) ");
        }else {
            iv_msgs.setImageDrawable(this.getResources().getDrawable(R.mipmap.notification_nomsg_normal));
        }
    }
    /**
     * Starts the real-name status query when a user is stored and registers this instance as
     * MzApplication.homeFrag. A host that does not implement FragmentCallback fails here with
     * ClassCastException.
     */
    @Override
    public View initRootView(LayoutInflater inflater) {
        UserInfo user = UserManager.getUserInfo(context);
        if (user != null) {
            goRecognition();
        }
        MzApplication.homeFrag = this;
        if (context instanceof FragmentCallback) {
            mBackHandledInterface = (FragmentCallback) context;

        } else {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        // The layout is inflated with no parent, so the root element's layout_* attributes are not
        // applied.
        return inflater.inflate(R.layout.frag_home, null, false);
    }

    /**
     * Adds the game to the cached "home_cont" list unless an entry with the same package name
     * exists. An existing entry keeps its stored status. When nothing is cached, a new list
     * holding only this game is created. Every write also replaces MzApplication.secondaryUser.
     */
    private void isAddForACache(AppGame app) {

        GameListBean homelit = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
        if (homelit == null) {
            GameListBean secondaryUser = new GameListBean();
            secondaryUser.addGame(app);
            CacheManager.get(context).put("home_cont", secondaryUser);
            MzApplication.secondaryUser = secondaryUser;
            return;
        }

        ArrayList<AppGame> containAppLists = homelit.getGames();
        boolean isNew = true;
        // The loop keeps scanning after a match; it only decides isNew.
        for (int i = 0, size = containAppLists.size(); i < size; i++) {
            if (app.getAppPackName().equals(containAppLists.get(i).getAppPackName())) {
                isNew = false;
            }
        }
        if (isNew) {
            containAppLists.add(app);
            homelit.setGames(containAppLists);
            CacheManager.get(context).put("home_cont", homelit);
            MzApplication.secondaryUser = homelit;
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host always holds the fragment that is currently started.
        mBackHandledInterface.onFragmentSelected(this);
    }

    @Override
    public void initData() {
        super.initData();
    }


    /**
     * Wires the listeners, then configures the web view and starts the first home-page probe.
     * Injection must have run first, because every view field is dereferenced here.
     */
    @Override
    public void initChildrenViews() {
        LogUtil.log(TAG, "初始化首页数据");
        // flagS is the flag that isLogin reports to the page, and message counts are fetched only
        // when it is set.
        if (MzApplication.flagS) {
            ApiClient.getPlusMessages(UserManager.getUserInfo(context).getUserId(), mMsgHandler);
        }
        showDownloadNum();
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(context, SearchActivity.class, null);
            }
        });
        iv_nums.setOnClickListener(this);
        iv_msgs.setOnClickListener(this);

        online_error_btn_retry.setOnClickListener(new View.OnClickListener() {

            // The retry button probes the current URL, or the home URL if nothing has loaded yet.
            // tryConnect only starts an asynchronous check, so isConnect still holds the previous
            // probe's result, and the cache mode changes only if that earlier probe succeeded.
            @Override
            public void onClick(View v) {
                isSuccess = true;
                if (webview.getUrl() == null) {
                    tryConnect(URL);
                } else {
                    tryConnect(webview.getUrl());
                }
                if (!isConnect) {
                    return;
                }
                // On Wi-Fi the cache is bypassed; on any other network cached content is
                // preferred, with the network as fallback.
                if (NetworkUtil.getNetworkType(context) == "wifi") {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            }
        });
        // Being offline only shows a toast; initWebviewSetting still runs, and its probe then
        // takes the disconnected path.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, "当前网络不可用", Toast.LENGTH_SHORT);
        }
        initWebviewSetting();

    }

    /**
     * The retry overlay is hidden on success only if it is showing and a network is available. It
     * is shown on failure only if it is hidden and isFinish is false. Because onPageFinished
     * clears isFinish just before reporting a failure, a failed page always gets the button. An
     * error reported while isFinish is still true from an earlier page shows nothing until that
     * finish.
     */
    final void isGoneBtnRetry(Boolean isSuccess) {
        if (isSuccess && online_error_btn_retry.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(context)) {

            online_error_btn_retry.setVisibility(View.GONE);

        } else if (!isSuccess && online_error_btn_retry.getVisibility() == View.GONE  && !isFinish) {
            online_error_btn_retry.setVisibility(View.VISIBLE);
            isFinish = false;
        }

    }

    private void showDownloadNum() {

        // The number shown on the download icon is the size of MzApplication.downloadTasks.
        int count = MzApplication.downloadTasks.size();
        if (iv_nums == null) {
            LogUtil.log("首页碎片--->", "IOC注入失败");
        }
        iv_nums.setNum(count);

    }

    /**
     * Checks the network before doBaseStatus. Offline shows a toast, and Wi-Fi proceeds directly.
     * On any other network a confirmation dialog is shown unless MzApplication.flagX is set.
     * Confirming sets flagX, so later calls skip the dialog while it stays true.
     */
    public void goDownLoadGame(final AppGame app) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (NetworkUtil.getNetworkType(context) == "wifi") {
                doBaseStatus(app);
            } else {
                if (MzApplication.flagX) {
                    doBaseStatus(app);
                } else {
                    Dialog dialog = new Dialog(context, R.style.MyBaseDialog);
                    dialog.setCancelable(true);
                    View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_netstaus, null);
                    dialog.setContentView(inflate);
                    Button sub = (Button) inflate.findViewById(R.id.btn_cancle);
                    sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Button dsb = (Button) inflate.findViewById(R.id.dialog_confirm);
                    dsb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doBaseStatus(app);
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
    public void onResume() {
        // On each resume this restarts the web view, refreshes real-name status for a stored user
        // and reloads MzApplication's installed-games list.
        super.onResume();
        if (webview != null) {
            webview.onResume();
        }

        UserInfo uinfo = UserManager.getUserInfo(context);
        if (uinfo != null) {
            goRecognition();
        }
        MzApplication.instance.loadInstalledGames();

        // flagY requests a one-time reload of secondaryUser from the cache. The flag is cleared
        // before the read, and a missing cache entry keeps the current value.
        if(MzApplication.flagY) {
            MzApplication.flagY=false;
            GameListBean home_Content = (GameListBean)CacheManager.get(context).getAsObject("home_cont");
            if(null!=home_Content){
                MzApplication.secondaryUser=home_Content;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null) {
            webview.onPause();
        }
        // Any pull-to-refresh or load-more spinner is ended when the fragment pauses.
        stopRefresh();
    }

    /**
     * Configures the web view, installs the scroll, chrome and navigation callbacks and the
     * ContactJS bridge, then probes the home URL. The page itself loads only when that probe's
     * OnConnectedRunnable runs.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void initWebviewSetting() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        webview.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Downloads started by the page go to DownloadStartListener, which hands the URL to an
        // external viewer.
        webview.setDownloadListener(new DownloadStartListener());
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Each scroll recomputes isTop and then re-evaluates the search bar's visibility.
        webview.setmOnScrollChangeListener(new MyCacheWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (webview.getScrollY() == 0 && URL.equals(webview.getUrl())) {
                    isTop = true;
                } else {
                    isTop = false;
                }
                setWebviewDisplay(webview.getUrl());
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {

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
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Every subresource overwrites this, so after a load ReqUrl is the last resource
                // requested, which may be a script or an image.
                ReqUrl = url;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->", url);
             lv_loading_anim.setVisibility(View.GONE);
                // isFinish follows the outcome of the load, and that decides whether the retry
                // button is shown or hidden.
                if (!isSuccess) {
                    isFinish = false;
                    isGoneBtnRetry(false);
                } else {
                    isFinish = true;
                    isGoneBtnRetry(true);
                }
                setWebviewDisplay(url);
                stopRefresh();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                lv_loading_anim.setVisibility(View.VISIBLE);
                // Clearing failure here stops an error from an earlier load from marking this one
                // as failed.
                isSuccess = true;
                setMainHostTabDisPlay(url);
                isHomeURL(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String rawUrl) {
                LogUtil.log(TAG, "shouldOverrideUrlLoading");
                // Links are first rewritten from "newMobile" to "webApp", so the comparison below
                // uses the rewritten form.
                String url = replaceNewMobileToWeb(rawUrl);
                // Any link other than the home URL opens H5DetailsPageActivity with the current
                // RegStatus and forceAuthen and is not loaded in this view.
                if (!url.equals(URL)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", url);
                    bundle.putString("RegStatus", RegStatus);
                    bundle.putString("forceAuthen", forceAuthen);
                    ActivityNavigator.startActivityWithBundle(context, H5DetailsPageActivity.class, bundle);
                    return true;
                } else {
                    if (!URL.equals(url)) {
                        rl_search.setVisibility(View.GONE);
                    } else {
                        if (rl_search.getVisibility() == View.GONE) {
                            rl_search.setVisibility(View.VISIBLE);
                        }
                    }

                    if (url.endsWith("loginOut.do")) {
                        if (MzApplication.flagS) {
                            LogUtil.logError("shouldOverride", "loginOut");
                            isLogoutclick = true;
                            WebUtil.handleLogout(context);
                            view.loadUrl(url);
                            return true;
                        }
                    }

                    if (url.startsWith("weixin://wap/pay?")) {
                        if (WeixinUtil.isWeixinInstalled(context)) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                        }
                        return true;
                    }

                    if (!url.contains("mzact") || url.endsWith("mzact") || isLogoutclick) {
                        if (url.contains("mzact")) {
                            if (MzApplication.flagS) {
                                if (!url.contains("back_url")) {

                                    url = WebUtil.buildLoginUrl(url, context);
                                    LogUtil.log("shouldOverride", "url==" + url);
                                }
                                view.loadUrl(url);
                                return true;

                            }
                            if (url.contains("mzact")) {
                                if (!MzApplication.flagS) {
                                    LogUtil.logError("shouldOverride", "退出后再次进入");

                                    view.loadUrl(url);
                                    return true;
                                }

                            }

                        } else {
                            // A link to the home URL, which contains no "mzact", ends here. The
                            // page is reloaded only after ConnectionChecker gets a 200.
                            LogUtil.log(TAG, "tryConnect  b");

                            tryConnect(url);
                            return true;
                        }

                        return true;
                    } else {
                        LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
                        if (MzApplication.flagS) {
                            view.loadUrl(WebUtil.buildLoginUrl(url, context));

                        } else {
                            MzApplication.channelId = url;
                            ActivityNavigator.startActivityForResult(context, LoginActivity.class, 14);
                        }
                        return true;
                    }
                }
            }

            // Records the failing URL, marks the load failed, asks for the retry button and ends
            // the spinners.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isSuccess = false;
                FailingUrl = failingUrl;
                isGoneBtnRetry(false);
                stopRefresh();
            }


            // On API 23 and later this overload reports every resource. Only main-frame failures
            // count, so a broken image or script does not trigger the retry button.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The base implementation forwards main-frame errors to the four-argument
                // overload, which also records FailingUrl.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;
                isSuccess = false;
                isGoneBtnRetry(false);
                stopRefresh();
            }


        });
        webview.setVerticalScrollBarEnabled(false);
        // Page scripts see Contact as window.ContactJS and can call only its @JavascriptInterface
        // methods. These run on a WebView background thread, which is why most of them post UI
        // work through runOnUiThread.
        webview.addJavascriptInterface(new Contact(), "ContactJS");
        LogUtil.log(TAG, "tryConnect  a");
        // First probe of the home URL; a 200 loads the page, and anything else shows the retry
        // overlay.
        tryConnect(URL);

    }

    private void isHomeURL(String url) {

        // isGone is set only for a non-home page that starts while the view is not at the top.
        if (!URL.equals(url) && !isTop) {
            if (!isGone) {
                isGone = true;
            }
        }

    }

    /**
     * Only logs whether a connected load is the home page or a sub-page.
     */
    private void setMainHostTabDisPlay(String url) {
        LogUtil.log(TAG, URL + "   " + url);

        if (URL.equals(url) && isConnect) {
            LogUtil.log(TAG, "主页和二级页面1");

        } else if (!URL.equals(url) && isConnect) {

            LogUtil.log(TAG, "主页和二级页面2");

        }
    }

    /**
     * Shows the search bar only when isGone is false, url is the home URL, the last load finished
     * cleanly and the view is at the top; otherwise the bar is hidden. The home URL clears isGone
     * after the decision. So onPageFinished on home with isGone set still hides the bar, and the
     * next scroll event at the top shows it.
     */
    private void setWebviewDisplay(final String url) {
        try {
            this.context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isGone && URL.equals(url) && isFinish && webview.getScrollY() == 0) {
                     if(rl_search.getVisibility()== View.GONE) {
                         rl_search.setVisibility(View.VISIBLE);
                     }
                    } else {
                        if(rl_search.getVisibility()== View.VISIBLE) {
                            rl_search.setVisibility(View.GONE);
                        }
                    }
                        if (URL.equals(url)) {
                            isGone = false;
                        }

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the home URL on the UI thread unless the web view already shows it, calling
     * initChildrenViews first when webview is still null.
     */
    public void setWebViewLoading() {
        if (webview == null) {
            initChildrenViews();
        }
        if (webview != null && !URL.equals(webview.getUrl())) {
            LogUtil.log(TAG, "初始化webview");
            try {
                this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl(URL);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    public void tryConnect(String url) {
        // Without a network this marks the fragment disconnected, shows a toast and the retry
        // button and hides the loading animation. The checker is still started, its request fails,
        // and OnDisconnectedRunnable runs as well.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.log(TAG, "没有网络");
            isConnect = false;
            ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
            isGoneBtnRetry(false);
            lv_loading_anim.setVisibility(View.GONE);
        }
        isStop = false;
        ConnectionChecker connectionChecker = new ConnectionChecker(this,url);
        connectionChecker.start();
    }

    /**
     * Returns isFinish: whether the last page finished without a main-frame error.
     */
    public boolean getFragStaus() {
        return isFinish;
    }
    /**
     * Requests the code for gift id through HttpUtils.getForm with username, device id and an MD5
     * sign over the account plus a fixed suffix; mHandler receives the reply. If MD5 is
     * unavailable the request is sent without "sign".
     */
    public void getGift(String id){
        giftId =id;
        Map<String, String> map = new HashMap<String, String>();
        UserInfo user = UserManager.getUserInfo(context);
        String cuentas =user.getAccount();
        map.put("id", String.valueOf(id));
        map.put("username", cuentas);
        map.put("deviceId", NetworkUtil.getDeviceId());
        try {
            map.put("sign", Md5Util.md5(cuentas+ "SIGN_SALT_PLACEHOLDER"));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        HttpUtils.getForm("https://game.platform.example/plat/api2/gift/findCode", map, new HandlerStringCallback(mHandler));

    }

    /**
     * 判断是否可以领取礼包激活码：类型含"1"需绑定手机，含"2"需消耗金币
     */
    public boolean isCanGetGift(String id, String str, final int cost) {
        // For a logged-in user, "1" needs a bound phone and "2" needs at least cost gold. For
        // example, str "12" with cost 50, bound and 80 gold sends the request with isCostGold true
        // and returns true, while 30 gold gives a toast and false. A missing binding with only "1"
        // opens BindPhoneDialog instead of a toast. A logged-out user is sent to LoginActivity and
        // false is returned. True means the request was sent, not that a code came back.
        boolean if_login=MzApplication.flagS;
        if (if_login) {
            if (str.contains("1")) {
                if (str.contains("2")) {
                    if (UserManager.getUserInfo(context).getBindStatus().equals("true") && UserManager.getUserInfo(context).getGoldAccount() >= cost) {
                        isCostGold = true;
                        getGift(id);
                        return true;
                    } else {
                        ToastUtil.showToast(context, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    if (UserManager.getUserInfo(context).getBindStatus().equals("true")) {
                        isCostGold = false;
                        getGift(id);
                        return true;
                    } else {
                        try {
                            this.context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new BindPhoneDialog(context, 0).show();
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                }
            } else {
                if (str.contains("2")) {
                    if (UserManager.getUserInfo(context).getGoldAccount() >= cost) {
                        isCostGold = true;
                        getGift(id);
                        return true;
                    } else {
                        ToastUtil.showToast(context, "金币不足", Toast.LENGTH_SHORT);
                        return false;
                    }
                } else {
                    isCostGold = false;
                    getGift(id);
                    return true;
                }
            }
        } else {
            ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
            return false;
        }
    }

    /**
     * When non-null, asked to re-check the gold balance after a paid gift code arrives.
     */
    private static ActHallActivity.GoldChecker mCheckGold;

    @Override
    public void onRefresh() {

        if (webview != null) {
            LogUtil.log("下拉刷新", "---->");
            // The 6-second one-shot timer ends the spinner even if the page never reports back.
            // The task cancels its Timer so the timer thread does not linger.
            final Timer refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshTimer.cancel();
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

            }, 6000);

            try {
                // The page's pullDown() does the refresh; stopRefresh on page finish or an error
                // ends the spinner sooner.
                this.context.runOnUiThread(new Runnable() {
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

    @Override
    public void onLoadMore() {
        if (webview != null) {
            // Same 6-second safety timer as onRefresh, here for the load-more spinner; the page
            // can end it earlier through cancelRefresh.
            final Timer loadMoreTimer = new Timer();
            loadMoreTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadMoreTimer.cancel();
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

            }, 6000);
            try {
                this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The page's pullUp() loads the next batch.
                        webview.loadUrl("javascript:pullUp()");


                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends both swipe indicators; each one is changed only if it is active.
     */
    private void stopRefresh() {

        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Methods the page calls through ContactJS; each logs its name and then delegates to the
     * fragment or to an activity.
     */
    public class Contact {

        // 获取用户名
        @JavascriptInterface
        public String getUserName() {
            LogUtil.log(TAG, "getUserName");
            UserInfo user = UserManager.getUserInfo(context);
            // Returns an empty string when no user is stored.
            return user == null ? "" : user.getAccount();
        }

        // html调用java中的函数，实现跳转
        @JavascriptInterface
        public void turnToAppDownLoad(String s) {
            LogUtil.log(TAG, "turnToAppDownLoad");
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // DownloadActivity is opened with an "appgame" extra that is
                            // explicitly null.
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
        public void ToastInApp(final String str) {
            LogUtil.log(TAG, "ToastInApp");
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the page's text as a short toast on the UI thread.
                        ToastUtil.showToast(context, str, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void ReBuildTheUrl(String contUrl) {
            LogUtil.log(TAG, "ReBuildTheUrl");
            Bundle b = new Bundle();
            b.putString("contUrl", contUrl);
            // Opens H5BigPicActivity with the given address, starting it straight from the bridge
            // thread.
            ActivityNavigator.startActivity(context, H5BigPicActivity.class, b);
        }

        @JavascriptInterface
        public void turnToRecognize() {
            LogUtil.log(TAG, "turnToRecognize");
            ActivityNavigator.startActivity(context, SafetyCenterActivity.class, null);
        }

        @JavascriptInterface
        public void pauseGame(String json) {
            LogUtil.log(TAG, "pauseGame");
            JSONObject obj = null;
            try {
                // Unlike downLoadGame, this does not add the game to the cache and calls
                // goDownLoadGame on the bridge thread.
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            appGame = new AppGame(obj);
            goDownLoadGame(appGame);
        }

        @JavascriptInterface
        public boolean isLogin() {
            LogUtil.log(TAG, "isLogin");
            // Reports MzApplication.flagS, the same flag the fragment checks before login-only
            // actions.
            return MzApplication.flagS;
        }

        @JavascriptInterface
        public void turnToAppLogin() {
            LogUtil.log(TAG, "turnToAppLogin");
            // The login result comes back with request code 0.
            ActivityNavigator.startActivityForResult(HomeFrag.this.context, LoginActivity.class, 0);
        }

        @JavascriptInterface

        public void turnToChargerWeb() {
            LogUtil.log(TAG, "turnToChargerWeb");
            ActivityNavigator.startActivity(HomeFrag.this.context, ChargerWebActivity.class, null);
        }

        @JavascriptInterface
        public boolean isGetGift(String id, String str, int cost) {
            LogUtil.log(TAG, "isGetGift");
            // Returns isCanGetGift's answer to the page, so the page knows whether a request was
            // sent.
            return isCanGetGift(id, str, cost);
        }

        @JavascriptInterface
        public String[] getDownLoadAppId() {
            LogUtil.log(TAG, "getDownLoadAppId");
            ArrayList<AppGame> downloadedList = MzApplication.downloadedTasks;
            // Returns the ids of MzApplication.downloadedTasks as strings, in list order; an empty
            // list gives an empty array.
            String[] str = new String[downloadedList.size()];
            if (downloadedList.size() > 0) {
                for (int i = 0; i < downloadedList.size(); i++) {
                    str[i] = String.valueOf(downloadedList.get(i).getAppId());
                }
            }
            return str;
        }

        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log(TAG, "getRecongitionStatus");
            // This can be null before the first real-name reply.
            return RegStatus;
        }

        @JavascriptInterface
        public void showDialog() {
            LogUtil.log(TAG, "showDialog");
            // RegStatus is cleared before the dialog opens; the dialog's close or dismiss handler
            // sets it again.
            RegStatus = "";
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSubmitDialog();
                }
            });
        }


        @JavascriptInterface
        public void downLoadGame(final String json) {
            LogUtil.log(TAG, "downLoadGame" + json);
            try {
                HomeFrag.this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Caching the game before goDownLoadGame lets doBaseStatus and
                            // setAppStatusById find it in "home_cont" and store its new tag.
                            JSONObject object = new JSONObject(json);
                            appGame = new AppGame(object);
                            isAddForACache(appGame);
                            goDownLoadGame(appGame);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void cancelRefresh() {
            LogUtil.log(TAG, "cancelRefresh");
            try {
                HomeFrag.this.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the load-more spinner is ended; the pull-to-refresh spinner relies
                        // on its timer or stopRefresh.
                        if (swipeToLoadLayout.isLoadingMore()) {
                            swipeToLoadLayout.setLoadingMore(false);
                        }
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the page's initial button state for a package. It is "installed" if the package
         * is in installedGames, otherwise the cached status tag for that package, otherwise
         * "normal".
         */
        @JavascriptInterface
        public String initGame(String appid, String packageName) {
            boolean isInstalled = false;
            if (MzApplication.installedGames.size() > 0) {
                int size = MzApplication.installedGames.size();
                    for (int k = 0; k < size; k++) {
                        if (MzApplication.installedGames.get(k).getAppPackName().equals(packageName)) {
                            isInstalled = true;
                        }
                    }
                    if (isInstalled) return "installed";

            }
            GameListBean homelit = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
            if (homelit != null) {
                MzApplication.secondaryUser = homelit;
               ArrayList<AppGame> containAppLists = homelit.getGames();
                // syncInstalledState may change tags in this list. The cache is rewritten only
                // when MzApplication.installedStateChanged reports a change.
                MzApplication.syncInstalledState(containAppLists);
                if (MzApplication.installedStateChanged) {
                    homelit.setGames(containAppLists);
                    CacheManager.get(context).put("home_cont", homelit);
                }

                for (int j = 0, size = containAppLists.size(); j < size; j++) {
                    AppGame app = containAppLists.get(j);
                    if (packageName.equals(app.getAppPackName())) {
                        LogUtil.log("AppGame--->", app.toString());
                        return app.getStatusTag();
                    }
                }
            }
            return "normal";
        }

        @JavascriptInterface
        public void getHtmlContent(String str) {
            LogUtil.log(TAG, "getHtmlContent");
            // The page sends its text content. The retry overlay is hidden unless the text is
            // blank or contains the error-page phrases "web page cannot be opened" or "web page
            // not found".
            if (!str.contains("网页无法打开") && !str.contains("找不到网页") && !StringUtil.isBlank(str)) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isGoneBtnRetry(true);
                    }
                });
            }
        }

        @JavascriptInterface
        public void log(String tag, String str) {
            LogUtil.log(TAG, "log");
            // Forwards the page's tag and message to the app's error log.
            LogUtil.logError(tag, str);
        }

        @JavascriptInterface
        public void initTopCountent(String str) {
            try {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands each page-started download to an external ACTION_VIEW handler; if no app can open the
     * URL it is only logged.
     */
    class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            LogUtil.log("onDownloadStart", "url=" + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.logError("onDownloadStart", "no activity for url=" + url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (webview != null) {
            // The clients are detached first so late page events do not call into this fragment
            // during teardown. clearCache(true) also deletes the on-disk cache.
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

    /**
     * Returns true when the back press was handled here. With history, a last resource equal to
     * URL consumes the press without moving. On a page whose URL contains "activity" after a
     * logout click, it jumps back two entries and clears isLogoutclick; both flagS branches do the
     * same. Otherwise it goes back one step. Without history it returns false so the host handles
     * the press.
     */
    public boolean onBackPressed() {
        if (webview.canGoBack()) {
            if (ReqUrl.equals(URL)) {
                LogUtil.log(TAG, "------1");
                return true;
            } else {
                if (webview.getUrl().contains("activity") && isLogoutclick && !MzApplication.flagS) {
                    LogUtil.log(TAG, "------2");
                    isLogoutclick = false;
                    webview.goBackOrForward(-2);
                    return true;
                } else if (webview.getUrl().contains("activity") && isLogoutclick && MzApplication.flagS) {
                    LogUtil.log(TAG, "------3");
                    isLogoutclick = false;
                    webview.goBackOrForward(-2);
                    return true;
                } else {
                    LogUtil.log(TAG, "------4");
                    webview.goBack();
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Replaces every "newMobile" with "webApp", for example ".../newMobile/list" →
     * ".../webApp/list". The single group can only capture "newMobile", so the check just confirms
     * the word is present, and String.replace then changes all occurrences.
     */
    public String replaceNewMobileToWeb(String str) {
        String mobileSegment = "newMobile";
        String regex = ".*(" + mobileSegment + ").*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        if (m.matches()) {
            try {
                String keyword;
                if (m.groupCount() == 1 && (keyword = m.group(1)).equals(mobileSegment)) {

                    String ret = str.replace(keyword, "webApp");
                    return ret;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * Advances a game's download state from its current status: normal starts a download, pause
     * resumes, downloading pauses, installed launches the app and Downloaded installs the APK.
     * Each step also updates the cache and relabels the page button.
     */
    public void doBaseStatus(final AppGame app) {
        final int appId = app.getAppId();

        String appStatus = getAppStatusByPageName(app.getAppPackName());
        LogUtil.log(TAG, "doBaseStatus状态  " + appStatus);
        final PrefsHelper prefsHelper = new PrefsHelper(context);
        // On the home URL, starting or resuming is refused on a mobile network or with no network
        // while the "saveflow" preference is on (default true). For example, with the preference
        // unset and type "2G_3G_4G", a normal game gets only a toast and nothing changes. On
        // sub-pages there is no such check, and both changeText functions are called.
        if (webview.getUrl().equals(URL)) {
            switch (appStatus) {
                case "normal":
                    if (prefsHelper.getBoolean("saveflow", true)) {
                        String nettype = NetworkUtil.getNetworkType(context);
                        if (nettype.equals("2G_3G_4G")) {
                            ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                            return;
                        } else if (nettype.equals("")) {
                            ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                    app.setStatusTag("downloading");
                    MzApplication.instance.addDownloadTask(app);
                    MzApplication.updateTask(app, "downloading");
                    ApiClient.startDownloadService(context, "ACTION_START", app);
                    ToastUtil.showToast(context, "下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    // The SignEvent(true) posted here comes back through onUpdate and lights up
                    // the download icon.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SignEvent(true));//显示下载提示
                    webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                    setAppStatusById(appId, "downloading");

                    break;
                case "pause":
                    if (prefsHelper.getBoolean("saveflow", true)) {
                        String nettype = NetworkUtil.getNetworkType(context);
                        if (nettype.equals("2G_3G_4G")) {
                            ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                            return;
                        } else if (nettype.equals("")) {
                            ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                            return;
                        }
                    }
                    app.setStatusTag("downloading");
                    LogUtil.log(AppConstants.appName, "继续下载");
                    ToastUtil.showToast(context, "继续下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    ApiClient.startDownloadService(context, "ACTION_START", app);
                    webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                    setAppStatusById(appId, "downloading");

                    MzApplication.updateTask(app, "downloading");
                    break;
                case "downloading":
                    LogUtil.log(AppConstants.appName, "暂停下载");
                    app.setStatusTag("pause");
                    ApiClient.startDownloadService(context, "ACTION_PAUSE", app);
                    ToastUtil.showToast(context, "暂停下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    setAppStatusById(appId, "pause");
                    MzApplication.updateTask(app, "pause");
                    webview.loadUrl("javascript:changeText(" + appId + ",'继续')");


                    break;
                case "installed":

                    LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                    MzApplication.instance.removeDownloadTask(app);
                    MzApplication.instance.addDownloadedTask(app);
                    setAppStatusById(appId, "installed");
                    webview.loadUrl("javascript:changeText(" + appId + ",'进入')");
                    NetworkUtil.launchApp(context, app.getAppPackName());
                    break;
                case "Downloaded":
                    setAppStatusById(appId, "Downloaded");
                    MzApplication.markInstalled(app.getAppPackName());
                    webview.loadUrl("javascript:changeText(" + appId + ",'安装')");
                    MzApplication.currentTabIndex = app.getAppId();
                    // The APK location is derived from the game's download URL by
                    // ApkUtil.getApkPath.
                    NetworkUtil.installApk(context, ApkUtil.getApkPath(app.getAppDownlUrl()));
                    break;
            }

        } else {
            switch (appStatus) {
                case "normal":
                    LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                    setAppStatusById(appId, "downloading");
                    app.setStatusTag("downloading");
                    MzApplication.instance.addDownloadTask(app);
                    MzApplication.updateTask(app, "downloading");
                    ApiClient.startDownloadService(context, "ACTION_START", app);
                    ToastUtil.showToast(context, "下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SignEvent(true));//显示下载提示
                    webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                    webview.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
                    break;
                case "pause":
                    app.setStatusTag("downloading");
                    LogUtil.log(AppConstants.appName, "继续下载");
                    ToastUtil.showToast(context, "继续下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    ApiClient.startDownloadService(context, "ACTION_START", app);
                    webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                    webview.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
                    setAppStatusById(appId, "downloading");
                    MzApplication.updateTask(app, "downloading");
                    break;
                case "downloading":
                    LogUtil.log(AppConstants.appName, "暂停下载");
                    app.setStatusTag("pause");
                    ApiClient.startDownloadService(context, "ACTION_PAUSE", app);
                    ToastUtil.showToast(context, "暂停下载" + app.getAppName(), Toast.LENGTH_SHORT);
                    setAppStatusById(appId, "pause");
                    MzApplication.updateTask(app, "pause");
                    webview.loadUrl("javascript:changeText(" + appId + ",'继续')");
                    webview.loadUrl("javascript:changeText_subPage1(" + appId + ",'继续')");

                    break;
                case "installed":
                    LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                    MzApplication.instance.removeDownloadTask(app);
                    MzApplication.instance.addDownloadedTask(app);
                    setAppStatusById(appId, "installed");
                    webview.loadUrl("javascript:changeText(" + appId + ",'进入')");
                    webview.loadUrl("javascript:changeText_subPage1(" + appId + ",'进入')");
                    NetworkUtil.launchApp(context, app.getAppPackName());
                    break;
                case "Downloaded":
                    setAppStatusById(appId, "Downloaded");
                    MzApplication.markInstalled(app.getAppPackName());
                    webview.loadUrl("javascript:changeText(" + appId + ",'安装')");
                    webview.loadUrl("javascript:changeText_subPage1(" + appId + ",'安装')");
                    MzApplication.currentTabIndex = app.getAppId();
                    NetworkUtil.installApk(context, ApkUtil.getApkPath(app.getAppDownlUrl()));
                    break;
            }

        }


    }
    /**
     * The installed list wins over the cache. For example, a package in installedGames whose
     * cached tag is "Downloaded" reports "installed". A package missing from both, or a
     * NullPointerException during the lookup, gives "normal".
     */
    public String getAppStatusByPageName(String pageName) {
        try {
            if (MzApplication.installedGames.size() > 0) {
                int size = MzApplication.installedGames.size();
                for (int k = 0; k < size; k++) {
                    if (pageName.equals(MzApplication.installedGames.get(k).getAppPackName())) {
                        return "installed";
                    }
                }
            }
            GameListBean homelit = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
            if (null != homelit) {
                for (int i = 0, size =  homelit.getGames().size(); i < size; i++) {
                    AppGame app = homelit.getGames().get(i);
                    if (pageName.equals(app.getAppPackName())) {
                        LogUtil.log(TAG, "getAppStatusByID" + app.getStatusTag());
                        return app.getStatusTag();
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "normal";

    }


    /**
     * Sets the tag of the first cached game with appId, then writes the list back and refreshes
     * secondaryUser. With no cache it only nulls secondaryUser. An unknown id rewrites the list
     * unchanged.
     */
    public void setAppStatusById(int appId, String status) {
        GameListBean homelit = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
        MzApplication.secondaryUser = homelit;
        if(homelit==null) return;
        ArrayList<AppGame> containAppLists = homelit.getGames();
        for (int j = 0; j < containAppLists.size(); j++) {
            AppGame app = containAppLists.get(j);
            if (appId == app.getAppId()) {
                app.setStatusTag(status);
                containAppLists.set(j, app);
                break;
            }
        }
        MzApplication.secondaryUser.setGames(containAppLists);

        CacheManager.get(context).put("home_cont", MzApplication.secondaryUser);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msgs:
                // The message icon hides the badge with animation and opens the message list when
                // logged in, or opens LoginActivity otherwise.
                if(MzApplication.flagS){
                    if(null!=badge){
                        badge.hide(true);
                    }
                    ActivityNavigator.startActivity(context, UserMsgActivity.class, null);
                }else {
                    ActivityNavigator.startActivity(context, LoginActivity.class, null);

                }
                break;
            case R.id.iv_nums:
                ActivityNavigator.startActivity(context, DownloadActivity.class, null);
                break;

            case R.id.iv_close:
                webview.goBack();
                break;
        }
    }

    /**
     * Builds the real-name prompt. Closing or dismissing sets RegStatus to "beginCollectData" when
     * forceAuthen is "yes" and to "" otherwise. Submit opens SafetyCenterActivity_fromDialog with
     * request code 11. dialogSubmt is kept so mHandlerDialog can dismiss it later.
     */
    public void showSubmitDialog() {
        dialogSubmt = new Dialog(context, R.style.MyBaseDialog);
        dialogSubmt.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit, null);
        ImageView ivclose = (ImageView) view.findViewById(R.id.iv_close);
        Button btnSubmit = (Button) view.findViewById(R.id.btn_submit);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceAuthen.equals("yes")) {
                    RegStatus = "beginCollectData";
                    dialogSubmt.dismiss();
                } else {
                    RegStatus = "";
                    dialogSubmt.dismiss();
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(context, SafetyCenterActivity_fromDialog.class, 11);


            }

        });
        dialogSubmt.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
        dialogSubmt.setContentView(view);
        dialogSubmt.show();
    }

    /**
     * Requests the stored user's real-name status with username, an MD5 sign over a fixed prefix
     * plus the account, and MzApplication.gameId; mHandlerReg receives the reply. It runs from
     * initRootView, onResume and after the real-name activity returns.
     */
    public void goRecognition() {
        UserInfo user = UserManager.getUserInfo(context);
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", user.getAccount());
        map.put("sign", Md5Util2.md5("GAME_SIGN_SALT_PLACEHOLDER" + user.getAccount()));
        map.put("game_id", MzApplication.gameId);

        HttpUtils.getForm(AppConstants.realNameAuthUrl, map, new HandlerStringCallback(
                mHandlerReg));
    }

    /**
     * Shows the verification-success dialog, which its close icon dismisses; the instance is kept
     * in dialogSuccess.
     */
    public void showSuccessDialog() {
        dialogSuccess = new Dialog(context, R.style.MyBaseDialog);
        dialogSuccess.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_submit_suc, null);
        ImageView iv_wancheng = (ImageView) view.findViewById(R.id.iv_close);
        iv_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
            }
        });
        dialogSuccess.setContentView(view);
        dialogSuccess.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case GOFORSTATUS:
                    // Status is re-queried, and authenResult is stored before the empty message is
                    // sent. mHandlerDialog runs after this method returns and reads the stored
                    // value.
                    goRecognition();
                    authenResult = data.getStringExtra("authenResult");
                    mHandlerDialog.sendEmptyMessage(1);
                    break;
                case GOTO_MY_MSG:
                    if(MzApplication.flagS){
                        UserInfo userInfo = UserManager.getUserInfo(context);
                        ApiClient.getMessageSumWithUsername(userInfo.getUserId(),userInfo.getAccount(),mMsgHandler);
                    }
                    break;
                case GOTO_DOWNLOAD:
                    showDownloadNum();
                    break;
            }
        }
    }
    @Override
    public void onUpdate(BaseEvent event) {
        LogUtil.log("HomeFrag_Update", "....onUpdate....");
        // Every event refreshes the download count. SignEvent toggles the highlighted download
        // icon, and DownloadUpdateEvent goes to dealEventDL.
        showDownloadNum();
        if (event instanceof SignEvent) {
            LogUtil.log(AppConstants.appName, "收到下载提示消息，显示下载提示event:" + event.toString());
            showDLStatus(((SignEvent) event).isShow());
        }
        if(event instanceof DownloadUpdateEvent) {
            dealEventDL((DownloadUpdateEvent) event);
        }
    }
    public void showDLStatus(boolean show) {
        // Changes the icon only while it is visible; showing the highlighted icon also pulses it.
        if (iv_nums.getVisibility() == View.VISIBLE) {
            if (show) {
                iv_nums.setImageResource(R.mipmap.ic_download_light);
                AnimationDownloadIV(iv_nums);
            } else {
                iv_nums.setImageResource(R.mipmap.ic_download);
            }
        }
    }
}
