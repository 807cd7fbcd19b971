/*
 * Hosts a web page in a WebView and connects it to the app in both directions. Page script calls
 * JsBridge methods, exposed as ContactJS, to read login and game status, request gift codes and
 * start downloads; the activity answers by running javascript: URLs such as changeText_subPage1 to
 * relabel the page's game buttons. Every load goes through checkUrlAndLoad, whose UrlCheckThread
 * probes the URL and then posts ShowPageRunnable or HideLoadingRunnable to the UI thread. Download
 * state lives in the game list cached under "home_cont" and mirrored in
 * MzApplication.secondaryUser, which the download methods and initGame read and rewrite. Server
 * replies arrive through three Handlers, while the pageOk and errorShown flags set by the
 * WebViewClient callbacks decide whether the error layout shows.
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
import android.util.Log;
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
 * Registered as both swipe listeners of swipeLayout in bindListeners.
 */
public class NewH5DetailsPageActivity extends BaseUpdateActivity  implements OnRefreshListener, OnLoadMoreListener {
	
	/**
	 * Static, so shared by every instance. giftCodeHandler calls its checkGold only after a
	 * gold-spending gift request succeeds, and only while it is non-null.
	 */
	private static ActHallActivity.GoldChecker hallActivity;

	@ViewById(R.id.back_button)
    public ImageView backButton;
	
    @ViewById(R.id.title_text)
    public TextView titleText;
    
    @ViewById(R.id.user_button)
    public ImageView userButton;
    
    @ViewById(R.id.search_button)
    public ImageView searchButton;
    
    @ViewById(R.id.download_button)
    public NumberImageView downloadButton;

    @ViewById(R.id.web_view)
    public WebView webView;
    
    @ViewById(R.id.swipeToLoadLayout)
    public SwipeToLoadLayout swipeLayout;
    
    /**
     * Created by showBadge(true) over the user button. It stays null until a message-count reply
     * reports a nonzero count, which is why each hide call checks it first.
     */
    private Badge badgeView;

    @ViewById(R.id.error_layout)
    public RelativeLayout errorLayout;

    @ViewById(R.id.loading_view)
    public LoadingView loadingView;

	/**
	 * Base page address, taken from the intent's URL extra. It is loaded on start and on refresh,
	 * and shouldOverrideUrlLoading uses it to decide which links stay in this WebView.
	 */
	private String url;

	/**
	 * Static and shared across instances; reFrash stores the active account's toString here.
	 */
	public static String userInfoText;

	/**
	 * Static status string that the page reads through getRecongitionStatus. It is seeded from the
	 * RegStatus extra, overwritten by signHandler for known results and reset to an empty string
	 * by JsBridge.showDialog.
	 */
	public static String recognitionStatus;

	/**
	 * Set by tryGetGift before each gift request and read when the reply arrives, so it describes
	 * the most recent request.
	 */
	private boolean spendGold;

	/**
	 * Set to true once ShowPageRunnable starts loading the URL. It is cleared when the probe fails
	 * or when checkUrlAndLoad finds no network.
	 */
	public boolean loaded;
	
	/**
	 * Raw forceauthen value from the last sign reply. It stays null until a reply arrives, and
	 * optString gives an empty string when the key is absent.
	 */
	public String forceAuthen;
	
	/**
	 * Reset to true by onPageStarted and set to false by any load error; onPageFinished reads it
	 * to choose between showing and hiding the error layout.
	 */
	private boolean pageOk = true;
	
	/**
	 * Gate for revealing the error layout, because setErrorLayoutVisible(false) shows it only
	 * while this is false. onPageFinished sets it to true after a good load and to false after a
	 * failed one, before it calls that method.
	 */
	private boolean errorShown = false;
	
	/**
	 * Holds the last game that pauseGame or downLoadGame parsed from the page.
	 */
	private AppGame pendingGame = null;
	
	/**
	 * Set when a sign reply carries result "0".
	 */
	boolean collectSuccess;
	
    /**
     * These handlers are created while the activity is constructed on the main thread, so the
     * no-argument Handler binds to that Looper and replies are handled on the UI thread.
     */
    private Handler badgeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message what 1 carries the reply text. Malformed JSON is logged and ignored,
				// which leaves the badge unchanged.
				String s = (String) msg.obj;
				JSONObject jo = null;
				try {
					jo = new JSONObject(s);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				if (jo.optBoolean("ret")) {
					JSONObject job = jo.optJSONObject("rows");
					int service_sum = job.optInt("service_sum");
					int sum = job.optInt("sum");
					int gc_sum = job.optInt("gc_sum");
					// Any one of the three counts above zero shows the badge; for example
					// service_sum 0, sum 2 and gc_sum 0 shows it. When all three are zero the
					// method does nothing, and an existing badge is not hidden.
					if (service_sum > 0 || sum > 0 || gc_sum > 0) {
						showBadge(true);
					}
				}
				break;
			}
		}
	};
	
    /**
     * Handles the reply to requestUserInfo.
     */
    private Handler signHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 1:
    			String s = (String)msg.obj;
    			JSONObject jobj = null;
    			try {
    				jobj = new JSONObject(s);
    			} catch (JSONException e) {
    				e.printStackTrace();
    				break;
    			}
    			// Only the seven result strings listed below update recognitionStatus. Any other
    			// value, including a missing key (an empty string), keeps the previous status,
    			// while forceAuthen is overwritten on every reply.
    			String result = jobj.optString("result");
    			forceAuthen = jobj.optString("forceauthen");
    			LogUtil.log("gift返回值--->", jobj.toString());
    			if (result.equals("beginCollectData")) {
    				recognitionStatus = "beginCollectData";
    			}
    			if (result.equals("0")) {
    				recognitionStatus = "0";
    				collectSuccess = true;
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
    		// Message what 2 shows a network-error toast and leaves all state unchanged.
    		case 2:
    			ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
    			break;
    		}
    	}
  	};

  	/**
  	 * Handles the reply to requestGiftCode, using spendGold from the request that preceded it.
  	 */
  	private Handler giftCodeHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			String gift = "";
  			switch (msg.what) {
  			case 1:
  				String s = (String)msg.obj;
  				JSONObject jobj = null;
  				try {
  					jobj = new JSONObject(s);
  				} catch (JSONException e) {
  					e.printStackTrace();
  					break;
  				}
  				Boolean ret = jobj.optBoolean("ret");
  				String message = jobj.optString("msg");
  				// When ret is false, the server's msg is shown as a toast and no dialog opens.
  				if (ret) {
  					JSONObject job = jobj.optJSONObject("rows");
  					JSONArray array = job.optJSONArray("giftCode");
  					try {
  						// Only the first entry of rows.giftCode is used. If that entry is missing
  						// or malformed, the error is logged, checkGold is skipped and the dialog
  						// below still opens with an empty code.
  						gift = array.getJSONObject(0).getString("giftcode");
  						if (spendGold && hallActivity != null) {
  							hallActivity.checkGold();
  						}
  					} catch (JSONException e) {
  						e.printStackTrace();
  					}
  					new ActivationCodeDialog(NewH5DetailsPageActivity.this,gift).show();
  				} else {
  					ToastUtil.showToast(NewH5DetailsPageActivity.this, message, Toast.LENGTH_SHORT);
  				}
  				break;
  			case 2:
  				ToastUtil.showToast(NewH5DetailsPageActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
  				break;
  			}
  		}
  	};
  	
    /**
     * Sticky event, so a FlagHolder posted before this subscriber registered is still delivered on
     * the main thread. A false flag while flagS is set hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(FlagHolder eventData) {
        if (eventData != null && !eventData.getFlag() && MzApplication.flagS) {
            if (badgeView != null) {
                badgeView.hide(true);
            }
        }
    }
    
    @Override
    public void dispatchUpdate(BaseEvent e) {
        LogUtil.log("h5页面", "onUpdate....");
        emptyHook();
        if (e instanceof SignEvent) {
            LogUtil.log("h5页面", "收到下载提示消息，显示下载提示event:" + e.toString());
            setDownloadIcon(((SignEvent) e).isShow());
        }
        if (e instanceof DownloadUpdateEvent) {
            DownloadUpdateEvent event = (DownloadUpdateEvent) e;
            handleDownloadEvent(event);
        }
    }
    
    /**
     * Empty; it is called at the start of dispatchUpdate and initViews.
     */
    private void emptyHook() {

    }
    
    /**
     * Looks up the event's package in the cached "home_cont" list. An empty cache or an unknown
     * package ends the method without touching the page.
     */
    private void handleDownloadEvent(DownloadUpdateEvent event) {
        String packageName = event.getPackageName();
        AppGame game = null;
        GameListBean users = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        // secondaryUser is replaced with this cache read even when the read returns null.
        MzApplication.secondaryUser = users;
        if (users == null) {
            return;
        }
        ArrayList<AppGame> games = users.getGames();
        // The first entry whose package name matches is the one that gets updated.
        for (int i = 0; i < games.size(); i++) {
            AppGame candidate = games.get(i);
            String gamePackageName = candidate.getAppPackName();
            if (gamePackageName.equals(packageName)) {
                game = candidate;
                break;
            }
        }
        if (game == null) {
            return;
        }
        String status = event.getStatus();
        LogUtil.log("H5---------->status", status);
        // Each status updates the game, the cache (through updateGameStatus) and the task lists,
        // then relabels the page button with changeText_subPage1(appId, label). For example,
        // pausing app 42 runs javascript:changeText_subPage1(42,'继续'). Any status not listed
        // changes nothing, and a null status throws from the String switch.
        switch (status) {
        	case "pause":
                game.setStatusTag("pause");
                game.setFinished(event.getFinished());
                MzApplication.updateTask(game, "pause");
                updateGameStatus(game.getAppId(), "pause");
                webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'继续')");
                break;
            // Progress update only: the cache entry is marked downloading, but this game object's
            // own tag is left as it was.
            case "downloading":
                game.setFinished(event.getFinished());
                game.setAppLength(event.getLength());
                MzApplication.updateTask(game, null);
                updateGameStatus(game.getAppId(), "downloading");
                webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'暂停')");
                break;
            // First progress event: the game joins the download task list and is marked
            // downloading.
            case "begin":
                game.setStatusTag("downloading");
                game.setFinished(event.getFinished());
                MzApplication.instance.addDownloadTask(game);
                MzApplication.updateTask(game, "downloading");
                updateGameStatus(game.getAppId(), "downloading");
                webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'暂停')");
                break;
            // Finished download: the game moves from the download list to the downloaded list, and
            // its id is stored in currentTabIndex.
            case "dled":
                game.setStatusTag("Downloaded");
                updateGameStatus(game.getAppId(), "Downloaded");
                MzApplication.instance.removeDownloadTask(game);
                MzApplication.instance.addDownloadedTask(game);
                game.setFinished(event.getFinished());
                webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'安装')");
                MzApplication.currentTabIndex = game.getAppId();
                break;
            case "installed":
            	 game.setStatusTag("installed");
                 updateGameStatus(game.getAppId(), "installed");
                 game.setFinished(event.getFinished());
                 MzApplication.markInstalled(game.getAppPackName());
                 webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'进入')");
                 break;
            // Deleted download: progress is reset to 0 and the button label goes back to showing
            // the size, so a size of 120 gives '下载(120MB)'.
            case "delete":
            	 game.setStatusTag("normal");
                 updateGameStatus(game.getAppId(), "normal");
                 game.setFinished(0);
                 MzApplication.instance.removeDownloadTask(game);
                 webView.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'下载(" + game.getAppSize() + "MB)')");
                 break;
                 
        }
    }
    
    /**
     * With init true, it binds a new badge with empty text to the top end of the user button and
     * keeps it in badgeView. With false, it only swaps the button background and leaves any
     * existing badge in place.
     */
    private void showBadge(boolean init) {
        if (init) {
            QBadgeView qBadgeView = new QBadgeView(activity);
            qBadgeView.bindTarget(userButton);
            qBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
            qBadgeView.setBadgeText("");
            qBadgeView.setBadgePadding(5, true);
            badgeView = qBadgeView;
        } else {
            userButton.setBackgroundResource(R.drawable.userbutton);
        }
    }
    
    /**
     * Turns a game's current status into one user action. getAppStatus's result maps to a code:
     * normal 1 downloads, pause 0 resumes, downloading 2 pauses, Downloaded 4 installs and
     * installed 3 launches. Each case then updates the task lists and the cache, relabels both
     * page functions (changeText and changeText_subPage1) and starts the matching service or app.
     */
    private void applyDownloadAction(AppGame game) {
        int appId = game.getAppId();
        String status = getAppStatus(game.getAppPackName());
        LogUtil.log(BaseActivity.currentActivityName,
                "doBaseStatus状态  " + status);
        PrefsHelper prefsHelper = new PrefsHelper(activity);
        // An unknown status leaves the code at -1, which matches no case, so nothing happens.
        byte actionStatus = -1;
        switch (status) {
        	case "normal":
        		actionStatus = 1;
        		break;
        	case "pause":
        		actionStatus = 0;
        		break;
        	case "Downloaded":
        		actionStatus = 4;
        		break;
        	case "downloading":
        		actionStatus = 2;
        		break;
        	case "installed":
        		actionStatus = 3;
        		break;
        }
        switch (actionStatus) {
        	case 0:
        		// 继续
        		boolean showDialog = prefsHelper.getBoolean("saveflow",true);
        		if (showDialog) {
        			String str = NetworkUtil.getNetworkType(activity);
        			if (str.equals("2G_3G_4G")) {
        				ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
        				return;
        			}else if (str.equals("")) {
        				ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
        				return;
        			}
        		}
        		game.setStatusTag("downloading");
        		LogUtil.log(AppConstants.appName,
        				"继续下载");
        		ToastUtil.showToast(activity, "继续下载" + game.getAppName(), Toast.LENGTH_SHORT);
        		ApiClient.startDownloadService(activity, "ACTION_START", game);
        		webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
        		webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
        		updateGameStatus(appId, "downloading");
        		MzApplication.updateTask(game, "downloading");
        		break;
        	case 1:
        		// 下载
        		boolean save = prefsHelper.getBoolean("saveflow",true);
        		if (save) {
        			String networkType = NetworkUtil.getNetworkType(activity);
        			if (networkType.equals("2G_3G_4G")) {
        				ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
        				return;
        			}else if (networkType.equals("")) {
        				ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
        				return;
        			}
        		}
        		LogUtil.log(AppConstants.appName,
        				"jinpinPlayAdapter/onUpdate:下载开始");
        		updateGameStatus(appId, "downloading");
        		game.setStatusTag("downloading");
        		// The task is registered and marked downloading before the service starts.
        		// SignEvent(true) is then posted so that listeners switch to the lit download
        		// icon.
        		MzApplication.instance.addDownloadTask(game);
        		MzApplication.updateTask(game, "downloading");
        		ApiClient.startDownloadService(activity, "ACTION_START", game);
        		ToastUtil.showToast(activity, "下载" + game.getAppName(), Toast.LENGTH_SHORT);
           	    EventBus.getDefault().post(new SignEvent(true));
        		webView.loadUrl("javascript:changeText(" + appId + ",'暂停')");
        		webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'暂停')");
        		break;
        	case 2:
        		// 暂停
        		LogUtil.log(AppConstants.appName,
        				"暂停下载");
        		game.setStatusTag("pause");
        		ApiClient.startDownloadService(activity, "ACTION_PAUSE",
        				game);
        		ToastUtil.showToast(activity, "暂停下载" + game.getAppName(), Toast.LENGTH_SHORT);
        		updateGameStatus(appId, "pause");
        		MzApplication.updateTask(game, "pause");
        		webView.loadUrl("javascript:changeText(" + appId + ",'继续')");
        		webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'继续')");
        		break;
        	// Downloaded: the package is marked installed before the installer starts on the APK
        	// path derived from the download URL, and the app id is stored in currentTabIndex.
        	case 4:
        		updateGameStatus(appId, "Downloaded");
                // 安装
                MzApplication.markInstalled(game.getAppPackName());
        		webView.loadUrl("javascript:changeText(" + appId + ",'安装')");
        		webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'安装')");
        		MzApplication.currentTabIndex = game.getAppId();
        		NetworkUtil.installApk(activity, ApkUtil.getApkPath(game.getAppDownlUrl()));
        		break;
        	// Installed: the game moves to the downloaded list and the app is launched by its
        	// package name.
        	case 3:
                // 进入
                LogUtil.log(AppConstants.appName,
                        "GameActivity安装完毕");
                MzApplication.instance.removeDownloadTask(game);
                MzApplication.instance.addDownloadedTask(game);
                updateGameStatus(appId, "installed");
        		webView.loadUrl("javascript:changeText(" + appId + ",'进入')");
        		webView.loadUrl("javascript:changeText_subPage1(" + appId + ",'进入')");
                NetworkUtil.launchApp(activity,game.getAppPackName());
                break;
        }
    }
    

    /**
     * Lookup order: the installed list wins with "installed"; otherwise the first cached entry
     * with the same package returns its tag; otherwise the result is "normal". A
     * NullPointerException, for example from a null pkgName reaching equals, is logged and
     * "normal" is returned.
     */
    private String getAppStatus(String pkgName) {
        int centerSize = 0;
        int userSize = 0;
        String status = "normal";
        try {
            if (MzApplication.installedGames.size() > 0) {
                userSize = MzApplication.installedGames.size();
                for (int i = 0; i < userSize; i++) {
                    AppGame game = MzApplication.installedGames.get(i);
                    String name = game.getAppPackName();
                    if (pkgName.equals(name)) {
                        return "installed";
                    }
                }
            }
            
            Object object = CacheManager.get(activity).getAsObject("home_cont");
            if (object != null) {
            	GameListBean gameList = (GameListBean) object;
                ArrayList<AppGame> cachedGames = gameList.getGames();
                centerSize = cachedGames.size();
                for (int i = 0; i < centerSize; i++) {
                    AppGame game = cachedGames.get(i);
                    String name = game.getAppPackName();
                    if (pkgName.equals(name)) {
                        status = game.getStatusTag();
                        LogUtil.log(BaseActivity.currentActivityName,
                                "getAppStatusByID" + status);
                        return status;
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * Back walks the WebView history first and closes the activity only when there is no earlier
     * page.
     */
    private void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            ActivityNavigator.closeActivityWithAnim(activity);
        }
    }
    
    /**
     * Gate in front of applyDownloadAction. With no network it shows a toast. Otherwise the first
     * two branches act at once, and when neither applies a dialog asks first.
     */
    private void checkNetworkAndDownload(final AppGame game) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (NetworkUtil.getNetworkType(activity) == "wifi") {
                applyDownloadAction(game);
            } else if (MzApplication.flagX) {
                applyDownloadAction(game);
            } else {
                final Dialog dialog = new Dialog(activity, R.style.MyDialogStyle);
                dialog.setCancelable(true);
                LayoutInflater inflater = LayoutInflater.from(activity);
                View view = inflater.inflate( R.layout.update_dialog,null);
                dialog.setContentView(view);
                Button downloadNowButton = (Button) view
                        .findViewById(R.id.download_now);
                // The download_now button only dismisses the dialog and starts nothing.
                downloadNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button download_later1 = (Button) view
                        .findViewById(R.id.download_later);
                // The download_later button starts the action and sets flagX, so later calls skip
                // this dialog on any network.
                download_later1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDownloadAction(game);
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

    /**
     * Wires the toolbar buttons and the swipe listeners, then builds the WebView. It depends on
     * initData having set url, because initWebView ends by loading it.
     */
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
    	
    	
    	// Opens the message screen when flagS is set, hiding the badge first; otherwise it opens
    	// the login screen.
    	userButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    	

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        
        initWebView();
    }
    
    /**
     * Configures the WebView, installs the download, chrome and view clients and the ContactJS
     * bridge, then starts the first probe-and-load of url.
     */
    private void initWebView() {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAppCacheEnabled(true);
        ws.setDefaultTextEncodingName("UTF-8");

        webView.setDownloadListener(new DownloadHandler());
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // This condition holds on the same API levels as the one above, so on API 21 and higher
        // the compatibility mode is replaced by MIXED_CONTENT_ALWAYS_ALLOW.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.KITKAT
                && sdk >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Fullscreen video is handled by FullscreenHelper, wrapped in the chrome client.
        webView.setWebChromeClient(new WebChromeClientWrapper(new FullscreenHelper(this, webView)));
        webView.setWebViewClient(new WebViewClient() {
        	// Watches every resource load. A "video/like" resource while flagS is unset, or a
        	// "video/comment" resource while flagS is unset, stores the URL in channelId and opens
        	// login with request code 111; a successful result then reloads the page in
        	// onActivityResult. A comment resource while flagS is set runs the agreement check
        	// instead.
        	@Override
        	public void onLoadResource(WebView view, String url) {
        		super.onLoadResource(view, url);
        		if (url.contains("video/like") && !MzApplication.flagS) {
        			MzApplication.channelId = url;
        			ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
        		}
        		if (url.contains("video/comment")) {
        			if (!MzApplication.flagS) {
        				MzApplication.channelId = url;
        				ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 111);
        			} else {
        		        AgreementHelper.checkAgreement(activity);
        			}
        		}
          	}
        	
            // Runs after each load, failed ones included. errorShown must be set before
            // setErrorLayoutVisible, because the show branch requires it to be false. A failed
            // load reveals the error layout; a good load hides it if the network is up.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.log("onPageFinished--->", url);
                loadingView.setVisibility(View.GONE);
                if (!pageOk) {
                	errorShown = false;
                    setErrorLayoutVisible(false);
                } else {
                	errorShown = true;
                    setErrorLayoutVisible(true);
                }
                stopRefreshing();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.log("onPageStarted--->", url);
                loadingView.setVisibility(View.VISIBLE);
                // pageOk is reset here so that an error from an earlier load does not mark this
                // one as failed.
                pageOk = true;
            }
            
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource errors are ignored so that a broken image does not fail the page. A
                // main-frame error marks the load failed and reveals the error layout at once only
                // if errorShown is already false.
                if (!request.isForMainFrame()) return;
                pageOk = false;
                setErrorLayoutVisible(false);
                stopRefreshing();
            }
            // Older callback with no frame check: every error it reports marks the page as failed.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	  super.onReceivedError(view, errorCode, description, failingUrl);
                pageOk = false;
                setErrorLayoutVisible(false);
                stopRefreshing();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            // Routes each navigation after replaceNewMobile has rewritten the URL. Branches are
            // tried in order and the first match wins. Returning true keeps the WebView from
            // loading the URL itself; returning false lets it load normally.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    String url) {
                LogUtil.log(BaseActivity.currentActivityName,
                        "shouldOverrideUrlLoading");
                String pageUrl = replaceNewMobile(url);

                // Any URL that does not contain the base url opens in a new H5DetailsPageActivity,
                // so every later branch only sees URLs that contain the base url.
                if (!pageUrl.contains(NewH5DetailsPageActivity.this.url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", pageUrl);
                    ActivityNavigator.startActivityWithBundle(activity, H5DetailsPageActivity.class, bundle);
                    return true;
                } else if (pageUrl.endsWith("loginOut.do") && MzApplication.flagS) {
                    LogUtil.logError("shouldOverride", "loginOut");
                    WebUtil.handleLogout(activity);
                    view.loadUrl(pageUrl);
                    return true;
                } else if (pageUrl.startsWith("weixin://wap/pay?")) {
                    if (WeixinUtil.isWeixinInstalled(activity)) {
                        Intent modileIntent = new Intent();
                        modileIntent.setAction("android.intent.action.VIEW");
                        modileIntent.setData(Uri.parse(pageUrl));
                        startActivity(modileIntent);
                    } else {
                        ToastUtil.showToast(activity, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
                    }
                    return true;
                } else if (pageUrl.startsWith("alipays:")
                        || pageUrl.startsWith("alipay")) {
                    // Alipay scheme links open externally. If starting the intent throws, a dialog
                    // offers the install page instead.
                    try {
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse(pageUrl)));
                    } catch (Exception e) {
                        showAlipayInstallDialog();
                    }
                    return true;
                } else if (pageUrl.contains("mzact") && pageUrl.contains("index.html")) {
                    LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage
                            + " " + MzApplication.userId);
                    if (MzApplication.flagS) {	
                        view.loadUrl(WebUtil.buildLoginUrl(pageUrl, activity));
                    } else {
                    	MzApplication.channelId = pageUrl;
                        ActivityNavigator.startActivityForResult(activity, LoginActivity.class,
                                14);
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

                } else if (pageUrl.endsWith(".apk")) {
                    // APK links are consumed without loading. The toast appears only when the
                    // package com.ralreria.center is installed.
                    if (UserManager.isAppInstalled(activity,
                            "com.ralreria.center")) {
                        ToastUtil.showToast(activity, "已安装 示例应用",
                                0);
                    }
                    return true;
                }
                return false;
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        // Exposes JsBridge to page script as the global ContactJS object.
        webView.addJavascriptInterface(new JsBridge(), "ContactJS");
        LogUtil.log(BaseActivity.currentActivityName, "tryConnect  a");
        checkUrlAndLoad(url);
    }

    /**
     * Adds a game to the cached "home_cont" list unless an entry with the same package name
     * already exists, and creates the list when the cache is empty. With [a, b] cached, adding b
     * changes nothing and adding c stores [a, b, c]. secondaryUser is updated only when the cache
     * is written.
     */
    private void saveGameToCache(AppGame game) {
    	 GameListBean cachedList = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
    	 
        if (cachedList == null) {
        	 GameListBean cacheUser = new GameListBean();
            cacheUser.addGame(game);
            CacheManager.get(activity).put("home_cont", cacheUser);
            MzApplication.secondaryUser = cacheUser;
        } else {
            boolean flag = true;
            ArrayList<AppGame> games = cachedList.getGames();
            int size = games.size();
            for (int i = 0; i < size; i++) {
                AppGame cachedGame = games.get(i);
                String packName = cachedGame.getAppPackName();
                String gamePackageName = game.getAppPackName();
                if (gamePackageName.equals(packName)) {
                    flag = false;
                }
            }
            if (flag) {
                games.add(game);
                cachedList.setGames(games);
                CacheManager.get(activity).put("home_cont", cachedList);
                MzApplication.secondaryUser = cachedList;
            }
        }
    }

    /**
     * Sets the status tag on every cached entry with the given id, not only the first, and writes
     * the list back. secondaryUser takes the value of the cache read first; when that read is
     * null, nothing is written.
     */
    private void updateGameStatus(int _id, String status) {
        ArrayList<AppGame> games;
        GameListBean cachedList = (GameListBean) CacheManager.get(activity).getAsObject("home_cont");
        MzApplication.secondaryUser = cachedList;
        if (cachedList != null) {
            games = cachedList.getGames();
            int size = games.size();
            for (int i = 0; i < size; i++) {
                AppGame cachedGame = games.get(i);
                int id = cachedGame.getAppId();
                if (_id == id) {
                    cachedGame.setStatusTag(status);
                    games.set(i, cachedGame);
                }
            }
            MzApplication.secondaryUser.setGames(games);
            CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);
        }
    }
    
    /**
     * show true uses the downsign drawable and false uses downoff.
     */
    private void setDownloadIcon(boolean show) {
        if (show) {
            downloadButton.setImageResource(R.drawable.downsign);
        } else {
            downloadButton.setImageResource(R.drawable.downoff);
        }
    }
    
    /**
     * hide true hides the error layout only if it is visible and the network is available. hide
     * false shows it only if it is gone and errorShown is false. Every other combination does
     * nothing; for example, hide false while errorShown is true leaves a hidden layout hidden. A
     * null argument throws when it is unboxed.
     */
    final void setErrorLayoutVisible(Boolean hide) {
        if (hide && errorLayout.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(activity)) {
            errorLayout.setVisibility(View.GONE);
        } else if (!hide && errorLayout.getVisibility() == View.GONE && !errorShown) {
            errorLayout.setVisibility(View.VISIBLE);
        	errorShown = false;
        } 
    }
    
    /**
     * Replaces every occurrence of newMobile with webApp, so "host/newMobile/gift" becomes
     * "host/webApp/gift"; other URLs come back unchanged. The greedy pattern spans the whole
     * string, so matches() succeeds whenever newMobile appears anywhere in it.
     */
    private String replaceNewMobile(String url) {
        Matcher matcher = Pattern.compile(".*(newMobile).*").matcher(url);
        if (matcher.matches() && matcher.groupCount() == 1
                && matcher.group(1).equals("newMobile")) {
            try {
                return url.replace("newMobile", "webApp");
            } catch (Exception e) {
                e.printStackTrace();
                return url;
            }
        }
        return url;
    }
    
    
    /**
     * Offers to open the Alipay download page in a browser; Cancel just closes the dialog.
     */
    private void showAlipayInstallDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("未检测到支付宝客户端，请安装后重试。")
                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        activity.startActivity(new Intent("android.intent.action.VIEW",
                                alipayUrl));
                    }
                }).setNegativeButton("取消", null).show();
    }
    
    /**
     * Clears both swipe indicators once a load finishes or fails, so a pull gesture does not keep
     * spinning.
     */
    private void stopRefreshing() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        if (swipeLayout.isLoadingMore()) {
            swipeLayout.setLoadingMore(false);
        }
    }

    /**
     * Posts the gift id, the account name, the device id and a sign made as an MD5 of the name
     * followed by a constant suffix. The reply goes to giftCodeHandler.
     */
    public void requestGiftCode(String id) {
    	Map<String, String> map = new HashMap<String, String>();
    	String name = UserManager.getUserInfo(this).getAccount();
    	map.put("id", String.valueOf(id));
    	map.put("username", name);
    	map.put("deviceId", NetworkUtil.getDeviceId());
    	try {
			// If MD5 is unavailable, the failure is logged and the form is sent without a sign.
			map.put("sign", Md5Util.md5(name + "GIFT_SIGN_SALT"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
  		HttpUtils.postForm("https://game.example/plat/api2/gift/findCode", map, new HandlerStringCallback(giftCodeHandler));
  	}

    /**
     * Posts the account, an MD5 sign of a constant prefix followed by the account, and
     * MzApplication.gameId to the real-name endpoint; signHandler receives the reply.
     */
    public void requestUserInfo() {
    	UserInfo user = UserManager.getUserInfo(activity);
    	Map<String, String> maps = new HashMap<String, String>();
    	maps.put("username", user.getAccount());
    	maps.put("sign", Md5Util2.md5("AUTH_SIGN_SALT" + user.getAccount()));
    	maps.put("game_id", MzApplication.gameId);
    	HttpUtils.postForm(AppConstants.realNameAuthUrl, maps, new HandlerStringCallback(signHandler));
    }
    
    /**
     * Bridge calls run off the UI thread, so tryGetGift posts its toasts through this method.
     */
    private void showToastOnUi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(NewH5DetailsPageActivity.this, text, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Checks eligibility before requesting a gift code. A requestOption containing "1" needs a
     * bound phone (bindStatus "true"), and one containing "2" needs at least golds coins;
     * spendGold records whether coins are involved. For example, option "1,2" with 50 coins and
     * golds 30 on a bound account sends the request and returns true. Since the check uses
     * contains, "12" counts as both.
     */
    public boolean tryGetGift(String id, String requestOption, int golds) {
        LogUtil.log("AppGift11111111", String.valueOf(id));
        if (MzApplication.flagS) {
            if (requestOption.contains("1")) {
                if (requestOption.contains("2")) {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true") && UserManager.getUserInfo(this).getGoldAccount() >= golds) {
                        spendGold = true;
                        requestGiftCode(id);
                        return true;
                    } else {
                        showToastOnUi("未绑定手机或者金币不足");
                        return false;
                    }
                } else {
                    if (UserManager.getUserInfo(this).getBindStatus().equals("true")) {
                        spendGold = false;
                        requestGiftCode(id);
                        return true;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new BindPhoneDialog(NewH5DetailsPageActivity.this, 0).show();
                            }
                        });
                        return false;
                    }

                }
            } else {
                if (requestOption.contains("2")) {
                    if (UserManager.getUserInfo(this).getGoldAccount() >= golds) {
                        spendGold = true;
                        requestGiftCode(id);
                        return true;
                    } else {
                        showToastOnUi("金币不足");
                        return false;
                    }
                } else {
                    spendGold = false;
                    requestGiftCode(id);
                    return true;
                }
            }
        } else {
            // Without flagS, the login screen opens and false is returned; request code 0 triggers
            // no reload in onActivityResult.
            ActivityNavigator.startActivityForResult(this, LoginActivity.class, 0);
            return false;
        }
    }


    /**
     * Hands any file download started by the page to an app that can view its URL. When no such
     * app exists, the attempt is only logged.
     */
    class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String downUrl, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            LogUtil.logError("onDownloadStart", "url=" + downUrl);
            Uri uri = Uri.parse(downUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.logError("onDownloadStart", "no activity for url=" + downUrl);
            }
        }

    }

    /**
     * Starts the probe-and-load for a URL; the page loads only if the probe gets HTTP 200.
     */
    public void checkUrlAndLoad(String canLoadUrl) {
        // Without network, a toast is posted and the page is marked failed on the UI thread. The
        // probe thread below is still started, and its own failure path hides the loading view
        // again.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            LogUtil.log(BaseActivity.currentActivityName, "没有网络");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
                        loaded = false;
                        setErrorLayoutVisible(false);
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        new UrlCheckThread(this, canLoadUrl).start();
    }

    public class JsBridge {

        @JavascriptInterface
        public void log(String key, String value) {
            LogUtil.log(BaseActivity.currentActivityName, "log");
            LogUtil.logError(key, value);
        }
        
        @JavascriptInterface
        public boolean isLogin() {
            LogUtil.log(BaseActivity.currentActivityName, "isLogin");
            return MzApplication.flagS;
        }
        
        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log(BaseActivity.currentActivityName, "getRecongitionStatus");
            // Returns the shared static status, which can be null or empty.
            return recognitionStatus;
        }
        @JavascriptInterface
        public void getHtmlContent(String html) {
        	// The page reports its own HTML. Empty text, or text containing either of the two
        	// browser error phrases, is only logged; any other content asks
        	// setErrorLayoutVisible(true) to hide the error layout.
        	if(html.contains("网页无法打开") ||html.contains("找不到网页") || StringUtil.isEmpty(html)) {
        		try {
    				activity.runOnUiThread(new Runnable() {
    					@Override
    					public void run() {
    						LogUtil.logError("1", html);
    					}
    				});
    			} catch (NullPointerException e) {
    				e.printStackTrace();
    			}
        	} else {
        		LogUtil.logError("3", html);
        		activity.runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				setErrorLayoutVisible(true);
        			}
        		});
        	}
        }
        
        @JavascriptInterface
        public String getUserAccountId() {
        	UserInfo user = UserManager.getUserInfo(activity);
        	// Returns an empty string when no user info is available.
        	return user != null ? user.getUserId() : "";
        }
        
        @JavascriptInterface
        public void turnToGift() {
            ActivityNavigator.startActivity(activity, MyGiftActivity.class, null);
        }
        
        @JavascriptInterface
        public String getUserName() {
            LogUtil.log(BaseActivity.currentActivityName, "getUserName");
            UserInfo user = UserManager.getUserInfo(activity);
            return user != null ? user.getAccount() : "";
        }

        @JavascriptInterface
        public void isVideo(int flag) {
            Log.d(BaseActivity.currentActivityName, "isVideo:" + flag);
        }

        @JavascriptInterface
        public void turnToAppLogin() {
            LogUtil.log(BaseActivity.currentActivityName, "turnToAppLogin");
            // Request code 0 is not handled in onActivityResult, so a login started here does not
            // reload the page.
            ActivityNavigator.startActivityForResult(activity, LoginActivity.class, 0);
        }

        @JavascriptInterface
        public void turnToChargerWeb() {
            LogUtil.log(BaseActivity.currentActivityName, "turnToChargerWeb");
            ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
        }

        @JavascriptInterface
        public void turnToSearch() {
            // A failure to start search is swallowed silently.
            try {
                ActivityNavigator.startActivity(activity, SearchActivity.class, null);
            } catch (Exception e) {
            }
        }

        @JavascriptInterface
        public void turnToAppDownLoad(String pkgName) {
            LogUtil.log(BaseActivity.currentActivityName, "turnToAppDownLoad");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle bundle = new Bundle();
                            // pkgName is not passed on; the download list opens with a null
                            // appgame extra.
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
        public String[] getDownLoadAppId() {
            LogUtil.log(BaseActivity.currentActivityName, "getDownLoadAppId");
            ArrayList<AppGame> downloadedGames = MzApplication.downloadedTasks;
            // App ids of MzApplication.downloadedTasks, as strings in list order; the array is
            // empty when there are none.
            int size = downloadedGames.size();
            String[] id = new String[size];
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    id[i] = String.valueOf(downloadedGames.get(i).getAppId());
                }
            }
            return id;
        }

        @JavascriptInterface
        public void turnToRecognize() {
            LogUtil.log(BaseActivity.currentActivityName, "turnToRecognize");
            ActivityNavigator.startActivity(activity, SafetyCenterActivity.class, null);
        }

        @JavascriptInterface
        public boolean isGetGift(String id, String requestOption, int golds) {
            LogUtil.log(BaseActivity.currentActivityName, "isGetGift");
            // The page receives tryGetGift's verdict. True only means the request was sent, not
            // that a code came back.
            return tryGetGift(id,requestOption,golds);
        }

        @JavascriptInterface
        public void ToastInApp(final String text) {
            LogUtil.log(BaseActivity.currentActivityName, "ToastInApp");
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(activity, text, Toast.LENGTH_SHORT);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void GetGiftDialog(final String code) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows a code supplied by the page in the same dialog that giftCodeHandler
                    // uses.
                    new ActivationCodeDialog(activity, code).show();
                }
            });
        }

        /**
         * Parses the game JSON and runs the network gate and the status-driven action, so the
         * current status decides whether it pauses, resumes, installs or launches. Unlike
         * downLoadGame, it does not add the game to the cache.
         */
        @JavascriptInterface
        public void pauseGame(final String content) {
            LogUtil.log(BaseActivity.currentActivityName, "pauseGame");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(content);
                        pendingGame = new AppGame(json);
                        checkNetworkAndDownload(pendingGame);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showDialog() {
            LogUtil.log(BaseActivity.currentActivityName, "showDialog");
            // Clears the shared recognitionStatus to an empty string.
            NewH5DetailsPageActivity.recognitionStatus = "";
        }

        @JavascriptInterface
        public void interGame(String gamePackName){
                // Launches an installed app by the package name the page supplies.
                NetworkUtil.launchApp(activity, gamePackName);
        }

        @JavascriptInterface
        public void copy(final String text) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copies the text and shows a fixed copied toast.
                    ClipboardManager clip = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    clip.setText(text);
                    ToastUtil.showToast(activity, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            });
        }

        @JavascriptInterface
        public void startActivityForHTML(int type) {
            // Type 0 opens BindMobileIdentifyActivity and type 1 opens ChargerWebActivity; any
            // other value does nothing.
            switch (type) {
                case 0:
                    ActivityNavigator.startActivity(activity, BindMobileIdentifyActivity.class, null);
                    break;
                case 1:
                    ActivityNavigator.startActivity(activity, ChargerWebActivity.class, null);
                    break;

            }

        }


        /**
         * Gives the page the status for package pkg. It returns "installed" from the installed
         * list first, otherwise the tag of the first cached entry with that package after
         * syncInstalledState has refreshed the list, otherwise "normal".
         */
        @JavascriptInterface
        public String initGame(String gameid, String pkg) {
            String status = "normal";
            LogUtil.log("initGame--->", pkg);
            if (MzApplication.installedGames.size() > 0) {
                int size = MzApplication.installedGames.size();
                for (int i = 0; i < size; i++) {
                    AppGame game = MzApplication.installedGames.get(i);
                    String packName = game.getAppPackName();
                    if (packName.equals(pkg)) {
                        status = "installed";
                        return status;
                    }
                }
            }
            Object object = CacheManager.get(activity).getAsObject("home_cont");
            if (object != null) {
            	 GameListBean cachedList = (GameListBean) object;
                MzApplication.secondaryUser = cachedList;
                ArrayList<AppGame> cachedGames = cachedList.getGames();
                MzApplication.syncInstalledState(cachedGames);
                // The refreshed list is written back only when syncInstalledState reports a change
                // through installedStateChanged.
                if (MzApplication.installedStateChanged) {
                    MzApplication.secondaryUser.setGames(cachedGames);
                    CacheManager.get(activity).put("home_cont", MzApplication.secondaryUser);
                }
                int size = cachedGames.size();
                for (int i = 0; i < size; i++) {
                    AppGame cachedGame = cachedGames.get(i);
                    String packName = cachedGame.getAppPackName();
                    String tag = cachedGame.getStatusTag();
                    if (pkg.equals(packName)) {
                        status = tag;
                        return status;
                    }
                }

            }
            return status;
        }

        @JavascriptInterface
        public void downLoadGame(String contents) {
            LogUtil.log(BaseActivity.currentActivityName, "downLoadGame" + contents);
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(contents);
                            pendingGame = new AppGame(json);
                            // The game is cached before the download gate so that getAppStatus and
                            // initGame can find it. Malformed JSON is logged and nothing else
                            // happens.
                            saveGameToCache(pendingGame);
                            checkNetworkAndDownload(pendingGame);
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
        public void initTopCountent(final String content) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Sets the toolbar title from text supplied by the page.
                      titleText.setText(content);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void initSubGame(String content) {
            // Only sets MzApplication.isRefreshing; content is not read.
            MzApplication.isRefreshing = true;
        }

        @JavascriptInterface
        public void ReBuildTheUrl(final String contUrl) {
            LogUtil.log(BaseActivity.currentActivityName, "ReBuildTheUrl");
            Bundle bundle = new Bundle();
            // Opens H5BigPicActivity with the given URL under the contUrl key.
            bundle.putString("contUrl", contUrl);
            ActivityNavigator.startActivity(activity, H5BigPicActivity.class, bundle);
        }

        @JavascriptInterface
        public void cancelRefresh() {
            // Lets the page end the load-more spinner that onLoadMore started, before the 3-second
            // fallback ends it.
            LogUtil.log(BaseActivity.currentActivityName, "cancelRefresh");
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
        public void reFrash() {
        	
            // Reloads the base url with the account and the installed packages as query
            // parameters; installed packages a and b give packNames=a,b. username stays blank
            // unless flagS is set.
            UserInfo account = new UserAccountDao(activity).getActiveAccount();
            String username = "";
            String content = "";
            if (account != null) {
                username = account.getAccount();
                if (account != null) {
                	userInfoText = account.toString();
                }
            }
            ArrayList<AppGame> list = new ArrayList<AppGame>();
            if (MzApplication.installedGames.size() > 0) {
                int size = MzApplication.installedGames.size();
                for (int i = 0; i < size; i++) {
                    content += MzApplication.installedGames.get(i).getAppPackName() + ",";
                }
                // Drops the trailing comma. This line is reached only after at least one package
                // was appended, so the length is at least 1.
                content = content.substring(0, content.length() - 1);
            }
            if (!MzApplication.flagS) {
                username = "";
            }
            final String finalusername = username;
            final String finallist = content;
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("礼包页面", "刷新页面");
                        webView.loadUrl(url + "?username="
                                + finalusername + "&packNames=" + finallist);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public int getLayoutId() {
		return R.layout.new_h5_detail_page;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 111 with RESULT_OK reruns the probe-and-load; other codes and
		// cancelled logins change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 111:
				checkUrlAndLoad(this.url);
				break;
			}
		}
	}

	@Override
	public void initViews() {
		 // With flagS set, it requests the message counts for the badge and the sign status; in
		 // all cases it then wires the views and starts the first load.
		 if (MzApplication.flagS) {
	        	UserInfo user = UserManager.getUserInfo(activity);
	            ApiClient.getMessageSumWithUsername(
	                    user.getUserId(),user.getAccount(),badgeHandler);
	            if (user != null) {
	                requestUserInfo();
	            }
	        }
        emptyHook();
        bindListeners();
	}
	
	@Override
	public void initData() {
		// Reads URL and RegStatus from the extras. Without extras, url stays null.
		Bundle bundle = getIntent().getExtras();
   	 	if (bundle != null) {
	   	 	url = bundle.getString("URL");
	        recognitionStatus = bundle.getString("RegStatus");
	        bundle.getString("forceAuthen");
	        // The extras are expected to carry URL, because these endsWith checks dereference it.
	        // Gift pages also hide the user button and show search, and a URL matching none of the
	        // checks keeps the layout's title.
	        if (url.endsWith("webApp/gift") || url.endsWith("webApp/gift2")) {
	            titleText.setText(getString(R.string.gift));
	            userButton.setVisibility(View.GONE);
	            searchButton.setVisibility(View.VISIBLE);
	        } else if (url.endsWith("webApp/active") || url.endsWith("webApp/active2")) {
	            titleText.setText(getString(R.string.str_square));
	        } else if (url.contains("videodetail")) {
	            titleText.setText(getString(R.string.video_new));
	        } else if(url.contains("webApp/gift/detail")){
	        	titleText.setText(getString(R.string.gift_detail));
	        }
   	 	}
        // Cookies are synced whether or not extras were present.
        CookieSyncUtil.sync(this);
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onRefresh() {
		if (webView != null) {
			LogUtil.log("下拉刷新", "---->");
			// A one-shot Timer clears the spinner after 3 seconds in case no page callback does.
			// It cancels itself on its first run so its thread ends.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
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
			};
			timer.schedule(task, 3000);
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Pull-down reloads through the same probe-and-load as the first load.
						checkUrlAndLoad(url);
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (webView != null) {
			LogUtil.log("上拉刷新", "---->");
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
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
			};
			timer.schedule(task, 3000);

			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Pull-up asks the page to run pullUp(). The page can end the spinner
						// through cancelRefresh; otherwise the 3-second timer ends it.
						webView.loadUrl("javascript:pullUp()");
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}


    

}
