/*
 * Shows a remote "square" page in a caching WebView and bridges it to native screens, downloads
 * and real-name verification. getLoadingURL builds the page address from the active account and
 * the installed package names. Links inside the base page are checked and reloaded in place; other
 * links open detail or gift activities. Page script calls the Contact object, registered as
 * ContactJS, to read login and app status and to start downloads. Download state changes, whether
 * from doBaseStatus on a page click or from a DownloadUpdateEvent in dealEventDL, are written as
 * status tags into the cached "gift_cont" game list and pushed back to the page through
 * javascript:changeText. goRecognition fetches the verification status into RegStatus, which the
 * page reads through getRecongitionStatus.
 */
package com.ralreria.center.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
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
import com.ralreria.center.activity.BindMobileIdentifyActivity;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.CircleOfFriendsActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.GiftCenterActivity;
import com.ralreria.center.activity.H5BigPicActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MyGiftActivity;
import com.ralreria.center.activity.NewH5DetailsPageActivity;
import com.ralreria.center.activity.SafetyCenterActivity;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;
import com.ralreria.center.activity.SearchActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.Placeholder;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.widgets.NumberImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import ren.yale.android.cachewebviewlib.CacheWebView;

//广场页面
public class PiazzaFrag extends BaseUpdateFragment implements OnRefreshListener,OnLoadMoreListener {
	/**
	 * Request code for the download screen; onActivityResult refreshes the download count badge
	 * when this code returns RESULT_OK.
	 */
	private static final int GOTO_DOWNLOAD = 4;
    @ViewById(R.id.download_gift)
	public NumberImageView download_gift;
    @ViewById(R.id.iv_search)
    public ImageView iv_search;
    @ViewById(R.id.webview)
    public CacheWebView webview;
	@ViewById(R.id.online_error_btn_retry)
	public RelativeLayout online_error_btn_retry;
	@ViewById(R.id.lv_loading_anim)
    public LoadingView lv_loading_anim;
	@ViewById(R.id.swipe_to_load_layout)
	public SwipeToLoadLayout swipeToLoadLayout;
	@ViewById(R.id.iv_msgs)
	public ImageView iv_msgs;
    /**
     * Text form of the active account, handed to the page by pullToJsUserMsg. It is static, so
     * every instance shares it, and it is only assigned when an active account exists, so a later
     * lookup that finds no account leaves the earlier value in place.
     */
    public static String userJson = "";
    /**
     * Host activity, cast in onCreate and again in initRootView; onStart reports this fragment to
     * it.
     */
    protected FragmentCallback mBackHandledInterface;
    private boolean isTabVis=false;//标识tab是否显示
    /**
     * Base page address; it prefixes every load, is the substring that keeps a link in this view
     * in shouldOverrideUrlLoading, and is compared exactly in onBackPressed.
     */
    public final String URL="http://portal.example/app/square.html";
	/**
	 * Last address built by getLoadingURL, including its query string.
	 */
	public String loadUrl = "";

    /**
     * True only after onPageFinished runs with no main-frame error since the last onPageStarted;
     * isGoneBtnRetry(false) shows the retry layout only while this is false.
     */
    private boolean isFinish = false; //标识是否加载完毕
    /**
     * Cleared by the error callbacks and by tryConnect when offline, set back to true by
     * onPageStarted and the retry click; onPageFinished reads it to decide between success and the
     * retry layout.
     */
    boolean isSuccess = true; //标识是否加载出错
    private Badge badge;
    /**
     * Watchdog for slow loads, replaced by getOpenTimer on every page start and cancelled by
     * onPageFinished, by loadingTimeoutHandler or by its own task.
     */
    private Timer timer;
    /**
     * Value 1 serves three roles: the activity request code in onActivityResult, the reply message
     * in mMsgHandler, and the result message in mHandlerDialog.
     */
    public static final int GOFORSTATUS=1;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the host always learns this fragment is the selected one; the
        // cast in onCreate guarantees the callback is set by then.
        mBackHandledInterface.onFragmentSelected(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = context;
        // context is the host activity; hosting this fragment in an activity that does not
        // implement FragmentCallback fails right here.
        if (!(activity instanceof FragmentCallback)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (FragmentCallback) activity;
        }
        // Registration lets the two @Subscribe methods receive events; onDestroy unregisters,
        // which keeps the pair symmetric over the fragment's life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
    	// goRecognition dereferences the user without a null check, so it is only started when
    	// someone is logged in.
    	UserInfo user = UserManager.getUserInfo(context);
        if (user != null) {
            goRecognition();
        }

    	// Publishes this instance through a static field on the application class so other code
    	// can reach the page.
    	MzApplication.piazzaFrag = this;
        Activity activity = context;
        if (!(activity instanceof FragmentCallback)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.mBackHandledInterface = (FragmentCallback) activity;
        }
    	// Inflated with no parent and not attached, so the container's layout parameters are not
    	// applied here.
    	return inflater.inflate(R.layout.frag_piazza, null, false); //加载填充fragment_piazza到fragGame容器
    }
    
	@Override
    public void initChildrenViews() {
		LogUtil.log(TAG, "初始化页面数据");
        // flagS is the login flag (Contact.isLogin returns it); unread counts are only requested
        // for a logged-in user.
        if (MzApplication.flagS) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            // mMsgHandler parses message 1 as the JSON reply and shows a network error toast on
            // message 2.
            ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), mMsgHandler);
        }

		swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

		// Logged in: hide the unread badge with animation and open the message list; otherwise
		// open the login screen.
		iv_msgs.setOnClickListener(new OnClickListener() {
			@Override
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

		// Sets the download badge from the current task count before any click.
		showDownloadNum();
        download_gift.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(context, DownloadActivity.class, null);
			}
		});
        iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(context, SearchActivity.class, null);
			}
		});

		// Retries the web view's current address, or the base address when nothing has loaded yet,
		// and resets isSuccess so the next finish can count as success.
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
            	
				// On wifi the page bypasses the cache; on other networks it prefers cached content
				// and falls back to the network.
				if (isConnect) {
					if (NetworkUtil.getNetworkType(context) == "wifi") {
        				webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            		}else{
            			webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            		}
				}
            }
        });

		if (gameFragBean == null) {
			gameFragBean = new ArrayList();
		}
		// Only warns the user; loading still proceeds through initWebviewSetting, whose tryConnect
		// handles the offline case.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, "当前网络不可用", Toast.LENGTH_SHORT);
		}

		// Configures the web view and issues the first load, so it must run after the views and
		// listeners above are set.
		initWebviewSetting();
    }

    /**
	 *未读消息数量处理
	 */
	private void dealSucRet(boolean isCon) {
		if (isCon) {
			if (badge != null) {
				badge.hide(false);
			}
			QBadgeView b = new QBadgeView(context);
			b.bindTarget(iv_msgs);
			b.setBadgeGravity(Gravity.TOP | Gravity.END);
			b.setBadgeText("");
			b.setBadgePadding(5, true);
			badge = b;
		} else {
			iv_msgs.setImageDrawable(getResources().getDrawable(R.drawable.msg));
		}
	}

	/**
	 * 初始化webview设置
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void initWebviewSetting() {
        WebSettings webSettings = webview.getSettings();
        // JavaScript is required both for the ContactJS bridge and for the javascript:changeText
        // calls that relabel download buttons.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);//是否使用缓存
        webSettings.setDomStorageEnabled(true);//DOM Storage
        // Starts with the default cache mode; the retry click later switches between LOAD_NO_CACHE
        // and LOAD_CACHE_ELSE_NETWORK.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		// Any Lollipop or later device passes both checks, so the compatibility mode set just
		// above is overridden and the final mode there is always-allow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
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
            public void onProgressChanged(WebView view, int progress) {
            	try {
            		// Progress 100 hides the spinner; any exception thrown in the callback is
            		// printed and swallowed.
            		if (progress == 100 ) {
                        lv_loading_anim.setVisibility(View.GONE);
                    }
                    super.onProgressChanged(view, progress);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
        webview .setWebViewClient(new WebViewClient() {

        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		LogUtil.log("webview", "onPageFinished");
                if (!isSuccess) {
                	isFinish = false;
                	isGoneBtnRetry(false);
                }else{
                	isFinish = true;
                	isGoneBtnRetry(true);
                }

                stopRefresh();
                setGoneForRLAnim();
                timer.cancel();
                timer.purge();
            }

        	@Override
        	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        		super.onReceivedError(view, request, error);
        		// Only main-frame failures count; a failed image or script leaves the page marked
        		// successful.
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

        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		super.onPageStarted(view, url, favicon);
        		LogUtil.log("onPageStarted--->", url);
        		// Each new page resets both flags, shows the spinner and starts a fresh 10-second
        		// watchdog.
        		isFinish = false;
        		isSuccess = true;
        		lv_loading_anim.setVisibility(View.VISIBLE);
        		getOpenTimer();
        	}

        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {

        		url = url.replace("newMobile", "webApp");

        		String urlText = URL;

        		String temp_string = replaceNewMobileToWeb(url);

        		if (temp_string.contains(urlText)) {
        			tryConnect(temp_string);
        		} else {
        			Bundle b = new Bundle();
        			if (temp_string.contains("webApp/gift2")) {
						b.putString("URL",temp_string);
						ActivityNavigator.startActivityWithBundle(context, GiftCenterActivity.class,b);
					} else {
						b.putString("URL",temp_string);
						ActivityNavigator.startActivityWithBundle(context, NewH5DetailsPageActivity.class,b);
					}
        			
        		}

        		return true;
        	}
        });

        webview.setVerticalScrollBarEnabled(false);
        // The interface is registered before the first load because the web view exposes added
        // interfaces to page script only from the next page load on.
        webview.addJavascriptInterface(new Contact(), "ContactJS");
        loadUrl = getLoadingURL();
        tryConnect(loadUrl);
        LogUtil.log("广场页面加载URL地址", loadUrl);
    }

	/**
	 * 取url 必需的参数
	 * @return
	 */
	private String getLoadingURL() {
    	String userName = "";
		String userParam = "";
		UserInfo userInfo = new UserAccountDao(context).getActiveAccount();
		if (userInfo != null) {
			userName = userInfo.getAccount();
            userJson = userInfo.toString();
		}
		
		ArrayList<AppGame> installedGames = MzApplication.installedGames;
		String packNames = "";
		// The size check is needed because trimming the trailing comma with substring(0, length-1)
		// would throw on an empty string.
		if (installedGames.size() > 0) {
			String packNameTemps = "";
			for (int i = 0; i < installedGames.size(); i++) {
				packNameTemps += installedGames.get(i).getAppPackName()+",";
			}
			packNames = packNameTemps.substring(0, packNameTemps.length()-1);
		}
		if (MzApplication.flagS) {
			userParam = userName;
		}
		loadUrl = URL + "?username=" + userParam + "&packNames=" + packNames;
		return loadUrl;
	}

    /**
     * Last progress value sampled by the watchdog task.
     */
    int progress = 0;

    /**
     * A new Timer is created on every call and its task runs once, 10000 ms later. The task hops
     * to the UI thread because WebView must be accessed there. If progress is still below 30 (e.g.
     * 20), loadingTimeoutHandler hides the spinner even though loading continues; otherwise the
     * timer is just cancelled.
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
     * 取App状态
     * @param urlString
     * @return
     */
    public String getAppStatusByPageName(String urlString) {
    	try {
            ArrayList<AppGame> installedGames = MzApplication.installedGames;
            // 优先判断系统安装列表内有没有
            if (installedGames.size() > 0) {
                for (int i = 0; i < installedGames.size(); i++) {
                    AppGame game = installedGames.get(i);
                    if (urlString.equals(game.getAppPackName())) {
                        return "installed";
                    }
                }
            }

            // 缓存的游戏列表
            Object obj = CacheManager.get(context).getAsObject("gift_cont");
            if (obj != null) {
                GameListBean savedUser = (GameListBean) obj;
                int gameCount = savedUser.getGames().size();
                for (int m = 0; m < gameCount; m++) {
                    AppGame bean = savedUser.getGames().get(m);
                    if (urlString.equals(bean.getAppPackName())) {
                        LogUtil.log(TAG, "getAppStatusByID" + bean.getStatusTag());
                        return bean.getStatusTag();
                    }
                }
            }
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    	
        // 最后找不到就返回未安装
        return "normal";
    }

    /**
     * Reloads the cached game list into MzApplication.tertiaryUser and finds the game whose
     * package matches the event. It then updates the game's status and progress, the application's
     * task lists and the cached status tag through setAppStatusById, and relabels the page button
     * through changeText(appId, label).
     */
    private void dealEventDL(DownloadUpdateEvent event) {
		String packgeName = event.getPackageName();
		ArrayList<AppGame> appList = new ArrayList<>();
		// 缓存的游戏列表
		Object obj = CacheManager.get(context).getAsObject("gift_cont");
		MzApplication.tertiaryUser =  (GameListBean) obj;
		if (MzApplication.tertiaryUser != null) {
			appList = MzApplication.tertiaryUser.getGames();
		} 
		//判断是否需要修改界面按钮状态
		int len = 0;
		AppGame matchedGame = null;
		for (Iterator<?> ks = appList.iterator(); ks.hasNext();) {
			AppGame appGame = (AppGame) ks.next();
			len++;
			if (appGame.getAppPackName().equals(packgeName)) {
				matchedGame = appGame;
				break;
			}
		}
		// len counts the games visited, so this returns when every game was checked without a
		// match, including an empty list (0 == 0); past this point matchedGame is never null.
		if (len == appList.size()&&matchedGame==null) 
			return;

		String do_what = event.getStatus();
		// A null status would throw NullPointerException from the string switch; statuses not
		// listed below do nothing.
		switch (do_what) {
		  case "pause":
              // Paused: keep the progress and show "继续" (continue) on the button.
              matchedGame.setStatusTag("pause");
              matchedGame.setFinished(event.getFinished());
              MzApplication.updateTask(matchedGame, "pause");

              setAppStatusById(matchedGame.getAppId(),"pause");
              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'继续')");
              break;
          case "downloading":
              // Progress ticks do not change the game's own tag, but the cached tag is still
              // written as downloading.
              matchedGame.setFinished(event.getFinished());
              matchedGame.setAppLength(event.getLength());
              MzApplication.updateTask(matchedGame, null);

              setAppStatusById(matchedGame.getAppId(),"downloading");
              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'暂停')");
              break;
          case "dled":
              // "dled" maps to the "Downloaded" tag and moves the game from the download list to
              // the downloaded list, with the button showing "安装" (install).
              matchedGame.setStatusTag("Downloaded");
              setAppStatusById(matchedGame.getAppId(),"Downloaded");
              MzApplication.instance.removeDownloadTask(matchedGame);
              MzApplication.instance.addDownloadedTask(matchedGame);

              matchedGame.setFinished(event.getFinished());

              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'安装')");
              break;
          case "delete":
        	  LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
              // Deleting resets the tag to "normal" and progress to 0, so the page button returns
              // to "下载" (download).
              matchedGame.setStatusTag("normal");
              setAppStatusById(matchedGame.getAppId(),"normal");

              matchedGame.setFinished(0l);

              MzApplication.instance.removeDownloadTask(matchedGame);
              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'下载')");
              break;
          case "installed":
              matchedGame.setStatusTag("installed");
              setAppStatusById(matchedGame.getAppId(),"installed");
              matchedGame.setFinished(event.getFinished());
              MzApplication.markInstalled(matchedGame.getAppPackName());
              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'进入')");
              break;
          case "begin":
        	  // "begin" registers the task as downloading and shows "暂停" (pause).
        	  matchedGame.setStatusTag("downloading");
              matchedGame.setFinished(event.getFinished());
              MzApplication.instance.addDownloadTask(matchedGame);
              MzApplication.updateTask(matchedGame, "downloading");
              setAppStatusById(matchedGame.getAppId(),"downloading");
              webview.loadUrl("javascript:changeText(" + matchedGame.getAppId() + ",'暂停')");
              break;
		}

	}

    

    
    /**
     * Set only by the older-signature error callback.
     */
    public String FailingUrl = ""; //加载出错的url

    /**
     * 是否显示reloadBtn
     */
    final void isGoneBtnRetry(Boolean isClickSuc) {
	    if (isClickSuc) {
        	if (online_error_btn_retry.getVisibility() == View.VISIBLE && NetworkUtil.isNetworkAvailable(context)) {
        		online_error_btn_retry.setVisibility(View.GONE);
        	}
        } else {
            if (online_error_btn_retry.getVisibility() == View.GONE && !isFinish) {
            	online_error_btn_retry.setVisibility(View.VISIBLE);
            	isFinish = false;
            }
        }
    }

    private void setGoneForRLAnim(){
        if (lv_loading_anim.getVisibility() == View.VISIBLE) {
            lv_loading_anim.setVisibility(View.GONE);
        }
    }

    /**
     * 取消加载刷新
     */
    private void stopRefresh(){
        if (swipeToLoadLayout.isRefreshing()) {
        	swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
        	swipeToLoadLayout.setLoadingMore(false);
        }
    }

    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; every other result code is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case GOFORSTATUS:
				// Re-fetches the verification status and forwards the returned "authenResult" to
				// mHandlerDialog; that handler expects authenResult to be non-null, so the
				// returning activity must put this extra.
				goRecognition();
				authenResult = data.getStringExtra("authenResult");
				mHandlerDialog.sendEmptyMessage(1);
				break;
			// Falls through into default, which does nothing more.
			case GOTO_DOWNLOAD:
				showDownloadNum();
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

    /**
     * Builds the same address as getLoadingURL and loads it directly on the UI thread, so it can
     * be called from any thread; it skips tryConnect and does not update loadUrl.
     */
    public void reflashForLoginAndLogout(){
    	UserInfo userInfo = new UserAccountDao(context).getActiveAccount();
		String userName = "";
		String userParam = "";
		if (userInfo != null) {
			userName = userInfo.getAccount();
			if (userInfo != null) {
				userJson = userInfo.toString();
			}
		}

		ArrayList<AppGame> installedGames = MzApplication.installedGames;
		String packNames = "";
		if (installedGames.size() > 0) {
			String packNameTemps = "";
			for (int i = 0; i < installedGames.size(); i++) {
				packNameTemps += installedGames.get(i).getAppPackName()+",";
			}
			packNames = packNameTemps.substring(0, packNameTemps.length()-1);
		}
		if (MzApplication.flagS) {
			userParam = userName;
		}

        final String userCopy = userParam;
        final String packCopy = packNames;
        try {
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl(URL + "?username=" + userCopy + "&packNames=" + packCopy);
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    }


    //判断url是否包含关键字/newMobile/app/，有则替换newMobile=webApp
    public String replaceNewMobileToWeb(String urlStr) {

            String str = urlStr;

            try {
                Pattern p = Pattern.compile(".*(/newMobile/app/).*");
                Matcher m = p.matcher(str);
                if (m.matches()) {
                    int groupCount = m.groupCount();

                    if (groupCount == 1) {
                        String group = m.group(1);
                        if (group.equals("/newMobile/app/")) {
                            String web = str.replace("newMobile", "webApp");

                            str = web;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        return str;

    }

    

    
    public class Contact {
        @JavascriptInterface
        public void log(String title, String json) {
        	LogUtil.logError("游戏页面打印日志---"+title, json);
        }

        @JavascriptInterface
        public boolean isLogin() {
            return MzApplication.flagS;
        }

        @JavascriptInterface
        public String[] getDownLoadAppId() {
            LogUtil.log(TAG, "getDownLoadAppId");
            ArrayList<AppGame> downLoadGame = MzApplication.downloadedTasks;
            String[] downLoadAppId = new String[downLoadGame.size()];
            if (downLoadGame.size() > 0) {
                for (int i = 0; i < downLoadGame.size(); i++) {
                    downLoadAppId[i] = String.valueOf(downLoadGame.get(i).getAppId());
                }
            }
            return downLoadAppId;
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
        	}else{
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

        @JavascriptInterface
        public void showBindMobileDialog() {
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new BindPhoneDialog(context,0).show();
				}
			});
        }

        @JavascriptInterface
        public String getRecongitionStatus() {
            LogUtil.log("礼包状态---->", RegStatus+"<--->"+forceAuthen);
            return RegStatus;
        }

        @JavascriptInterface
        public void showDialog() {
        	// RegStatus is cleared first so that the dialog's dismiss listener does not return
        	// early and instead applies the forceAuthen rule.
        	RegStatus = "";
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSubmitDialog();
				}
			});
        }

        @JavascriptInterface
        public void turnToRecognize() {
			LogUtil.log(TAG, "turnToRecognize");
        	ActivityNavigator.startActivity(context, SafetyCenterActivity.class, null);
        }

        @JavascriptInterface
        public void turnToAppDownLoad(final String gameJson) {
			LogUtil.log(TAG, "turnToAppDownLoad");
			try {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Bundle b = new Bundle();
							b.putSerializable("appgame",null);
							ActivityNavigator.startActivity(context, DownloadActivity.class, b);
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
    	public String  getUserName(){
    		UserInfo user = UserManager.getUserInfo(context);
    		return user == null ? "" : user.getAccount();
    	}

        @JavascriptInterface
    	public String getUserAccountId(){
    		UserInfo user = UserManager.getUserInfo(context);
    		return user == null ? "" : user.getUserId();
    	}

        @JavascriptInterface
        public String initGame(String gameName, String keyS) {
			LogUtil.log(TAG, "initGame  "+gameName+"   "+keyS);
            ArrayList<AppGame> installedGames = MzApplication.installedGames;
            // 优先判断系统安装列表内有没有
            if (installedGames.size() > 0) {
                for (int i = 0; i < installedGames.size(); i++) {
                    AppGame game = installedGames.get(i);
                    if (game.getAppPackName().equals(keyS)) {
                     	LogUtil.log("2应用状态为--->", "installed");
                        return "installed";
                    }
                }
            }

            // 缓存的游戏列表
            Object obj = CacheManager.get(context).getAsObject("gift_cont");
            if (obj != null) {
                MzApplication.tertiaryUser =  (GameListBean) obj;
                ArrayList<AppGame> cachedGames = MzApplication.tertiaryUser.getGames();
                MzApplication.syncInstalledState(cachedGames);
                if (MzApplication.installedStateChanged) {
                    MzApplication.tertiaryUser.setGames(cachedGames);
                    CacheManager.get(context).put("gift_cont", MzApplication.tertiaryUser);
                }
                int gameCount = cachedGames.size();
                for (int m = 0; m < gameCount; m++) {
                    AppGame bean = cachedGames.get(m);
                    if (keyS.equals(bean.getAppPackName())) {
                     	LogUtil.log("3应用状态为--->", bean.getStatusTag());
                        return bean.getStatusTag();
                    }
                }
            }

     	    LogUtil.log("4应用状态为--->", "normal");
            return "normal";
        }

        @JavascriptInterface
        public String pullToJsUserMsg() {
			// Returns an empty string rather than null when no account text has been stored.
			if (StringUtil.isEmpty(userJson)) {
				return "";
			}
            return userJson;
        }

        @JavascriptInterface
        public void interGame(String keyString) {
            NetworkUtil.launchApp(context, keyString);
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
		public void turnToGift() {
			ActivityNavigator.startActivity(context, MyGiftActivity.class, null);
		}
        @JavascriptInterface
		public void ToastInApp(final String msg) {
        	try {
        		context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(context, msg, Toast.LENGTH_SHORT);
					}
				});
        	} catch (NullPointerException e) {
        		e.printStackTrace();
        	}
		}
        @JavascriptInterface
        public void turnToChargerWeb() {
			LogUtil.log(TAG, "turnToChargerWeb");
        	ActivityNavigator.startActivity(context, ChargerWebActivity.class, null);
        }
        @JavascriptInterface
        public void ReBuildTheUrl(String msg) {
        	LogUtil.log(TAG, "ReBuildTheUrl");
        	Bundle b = new Bundle();
        	b.putString("contUrl",msg);
        	ActivityNavigator.startActivity(context, H5BigPicActivity.class, b);
        }
        
        @JavascriptInterface
        public void turnToAppLogin() {
        	ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
        }
        @JavascriptInterface
		public void startActivityForHTML(int num) {
			switch (num) {
			case 0:
	            ActivityNavigator.startActivity(context, BindMobileIdentifyActivity.class, null);
				break;
			case 1:
				ActivityNavigator.startActivity(context, ChargerWebActivity.class, null);
				break;
			default:
				break;
			}
			return ;
		}
        
        @JavascriptInterface
        public void turnToSearch() {
        	try {
        		ActivityNavigator.startActivity(context, SearchActivity.class, null);
			} catch (Exception e) {
			}
        }
        @JavascriptInterface
        public void turnToGameCircle() {
        	try {
        		 ActivityNavigator.startActivity(context, CircleOfFriendsActivity.class, null);
			} catch (Exception e) {
			}
        }

        @JavascriptInterface
        public void copy(final String msg) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(msg);
                    ToastUtil.showToast(context, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
                }
            });
        }
        @JavascriptInterface
        public void GetGiftDialog(final String msg) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ActivationCodeDialog(context, msg).show();
                }
            });
        }
        @JavascriptInterface
        public void initSubGame(String gameJson) {
        	MzApplication.isRefreshing = true;
        }

		@JavascriptInterface
		public void reFrash() {
            UserInfo userInfo = new UserAccountDao(context).getActiveAccount();
    		String userName = "";
    		String userParam = "";
    		if (userInfo != null) {
                userName = userInfo.getAccount();
                if (userInfo != null) {
                    userJson = userInfo.toString();
                }
		}

		ArrayList<AppGame> installedGames = new ArrayList<>();
		installedGames = MzApplication.installedGames;
		String packNames = "";
		if (installedGames.size() > 0) {
			String packNameTemps = "";
			for (int i = 0; i < installedGames.size(); i++) {
				packNameTemps += installedGames.get(i).getAppPackName()+",";
			}
			packNames = packNameTemps.substring(0, packNameTemps.length()-1);
		}
		if (MzApplication.flagS) {
			userParam = userName;
		}

        final String userCopy = userParam;
        final String packCopy = packNames;
        try {
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.log("广场页面", "刷新页面");
					webview.loadUrl(URL + "?username=" + userCopy + "&packNames=" + packCopy);
				}
			});
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
        }

        @JavascriptInterface
        public void pauseGame(String gameJson) {
			LogUtil.log(TAG, "pauseGame");
        	JSONObject object = null;
			try {
				object = new JSONObject(gameJson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
        	final JSONObject parsed = object;
        	context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appGame = new AppGame(parsed);
					goDownLoadGame(appGame);
				}
			});
		}
        @JavascriptInterface
        public void downLoadGame(final String gameJson) {
        	try {
        		context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject object = null;
						try {
							object = new JSONObject(gameJson);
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
    }

    /**
     * Creates the "gift_cont" list with just this game when the cache is empty. Otherwise the game
     * is appended only if no cached game has the same package name. Either way
     * MzApplication.tertiaryUser is kept pointing at the stored list.
     */
    private void isAddForACache(AppGame newGame) {
    	Object obj = CacheManager.get(context).getAsObject("gift_cont");
    	if (obj == null) { //缓存为空
    		GameListBean newList = new GameListBean();
    		newList.addGame(newGame);
    		CacheManager.get(context).put("gift_cont", newList);
    		MzApplication.tertiaryUser =  newList;   //将参数名与缓存列表集合同步
		}else{
			ArrayList<AppGame> games = new ArrayList<>();
			GameListBean userObj = (GameListBean) obj;
			games = userObj.getGames();
			
			boolean isFlag = true;
			int size = games.size();
			for (int i = 0; i < size; i++) {
				AppGame appGame = games.get(i);
				if (newGame.getAppPackName().equals(appGame.getAppPackName())) {
					isFlag = false;
				}
			}

			if (isFlag) {
				games.add(newGame);
				userObj.setGames(games);
				CacheManager.get(context).put("gift_cont", userObj);
				MzApplication.tertiaryUser =  userObj;   //将参数名与缓存列表集合同步
			}
		}
	}

    /**
     * Reloads the cached list, sets the tag on every game with this id (duplicates included) and
     * writes the list back; when the cache is empty it does nothing and tertiaryUser becomes null.
     */
    public void setAppStatusById(int appID,String status){
    	GameListBean mGameListBean = (GameListBean) CacheManager.get(context).getAsObject("gift_cont");
    	MzApplication.tertiaryUser = mGameListBean;
        if (MzApplication.tertiaryUser == null) return;
     		ArrayList<AppGame> appGames = MzApplication.tertiaryUser.getGames();
    		for (int i = 0; i < appGames.size(); i++) {
    			AppGame bean = appGames.get(i);
    			if (appID == bean.getAppId()) {
    				bean.setStatusTag(status);
    				appGames.set(i, bean);
    			}
			}
            MzApplication.tertiaryUser.setGames(appGames);
    		CacheManager.get(context).put("gift_cont", MzApplication.tertiaryUser);
    	
    }

    /**
     * Last game built from page JSON by pauseGame or downLoadGame.
     */
    AppGame appGame;
    
    /**
     * On wifi, or once mobile-data consent has been given (MzApplication.flagX), the action runs
     * at once. Otherwise a dialog asks first, and confirming sets flagX so later calls skip the
     * dialog. When offline it only shows a toast.
     */
    public void goDownLoadGame(final AppGame game){ //通用下载
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (NetworkUtil.getNetworkType(context)=="wifi") {
				doBaseStatus(game);
			}else {
				if (MzApplication.flagX) {
					doBaseStatus(game);
				}else{
                    final Dialog dialog = new Dialog(context, R.style.loading_dialog);
                    dialog.setCancelable(true);// 可以用“返回键”取消
					View layout = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null);
					dialog.setContentView(layout);
					Button btn_layer_cancel = (Button) layout.findViewById(R.id.btn_layer_cancel);
					btn_layer_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button btn_layer_ensure = (Button) layout.findViewById(R.id.btn_layer_ensure);
					btn_layer_ensure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							doBaseStatus(game);
							MzApplication.flagX = true;
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		}else {
			ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
		}
	}

    /**
     * 根据当前状态执行下载、暂停、继续、安装或打开
     */
    public void doBaseStatus(AppGame game) {
        int appId = game.getAppId();
        String status = getAppStatusByPageName(game.getAppPackName());
        LogUtil.log(TAG, "当前状态为" + status);
        PrefsHelper prefs = new PrefsHelper(context);
        switch (status) {
            case "pause":
                // The "saveflow" preference defaults to true and blocks starting or resuming on
                // mobile data ("2G_3G_4G") or with no network type (""); pausing is never blocked.
                if (prefs.getBoolean("saveflow", true)) {
                    String netType = NetworkUtil.getNetworkType(context);
                    if (netType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (netType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                game.setStatusTag("downloading");
                LogUtil.log(AppConstants.appName, "继续下载");
                ToastUtil.showToast(context, "继续下载" + game.getAppName(), Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(context, "ACTION_START", game);
                webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                setAppStatusById(appId, "downloading");
                MzApplication.updateTask(game, "downloading");
                break;
            case "normal":
                if (prefs.getBoolean("saveflow", true)) {
                    String netType = NetworkUtil.getNetworkType(context);
                    if (netType.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                    if (netType.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
                game.setStatusTag("downloading");
                MzApplication.instance.addDownloadTask(game);
                MzApplication.updateTask(game, "downloading");
                ApiClient.startDownloadService(context, "ACTION_START", game);
                ToastUtil.showToast(context, "下载" + game.getAppName(), Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new SignEvent(true));
                webview.loadUrl("javascript:changeText(" + appId + ",'暂停')");
                setAppStatusById(appId, "downloading");
                break;
            case "downloading":
                LogUtil.log(AppConstants.appName, "暂停下载");
                game.setStatusTag("pause");
                ApiClient.startDownloadService(context, "ACTION_PAUSE", game);
                ToastUtil.showToast(context, "暂停下载" + game.getAppName(), Toast.LENGTH_SHORT);
                setAppStatusById(appId, "pause");
                MzApplication.updateTask(game, "pause");
                webview.loadUrl("javascript:changeText(" + appId + ",'继续')");
                break;
            case "installed":
                LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
                MzApplication.instance.removeDownloadTask(game);
                MzApplication.instance.addDownloadedTask(game);
                setAppStatusById(appId, "installed");
                webview.loadUrl("javascript:changeText(" + appId + ",'进入')");
                NetworkUtil.launchApp(context, game.getAppPackName());
                break;
            case "Downloaded":
                setAppStatusById(appId, "Downloaded");
                // Marks the package installed in MzApplication, then hands the APK, located from
                // the download URL, to the installer.
                MzApplication.markInstalled(game.getAppPackName());
                webview.loadUrl("javascript:changeText(" + appId + ",'安装')");
                NetworkUtil.installApk(context, ApkUtil.getApkPath(game.getAppDownlUrl()));
                break;
            default:
                break;
        }
    }

   
    @Override
	public void onUpdate(BaseEvent event) {
	    LogUtil.logError("HomeFrag_Update", "....onUpdate....");
	    // The download badge is refreshed for every event; only DownloadUpdateEvent goes on to
	    // change game state.
	    showDownloadNum();
	    if (event instanceof DownloadUpdateEvent) {
	        LogUtil.logError("HomeFrag_Update", "....DownloadUpdateEvent....");
	        dealEventDL((DownloadUpdateEvent)event);
		}
	}

	@Override
    public void onPause() {
        super.onPause();
        // onPause can run with a null web view, hence the check; any running pull indicators are
        // also stopped.
        if (webview != null) {
        	webview.onPause();
		}
        stopRefresh();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        webview.onResume();
        // Re-fetches the verification status on each resume for a logged-in user, so RegStatus is
        // current when the page asks for it.
        UserInfo user = UserManager.getUserInfo(context);
        if (user != null) {
            goRecognition();
        }
    }
    
    /**
     * Returning true means the back press was consumed. With history, an exact match of the
     * current address to URL consumes the press without navigating; any other address goes back
     * one page. With no history it returns false so the host can handle the press.
     */
    public boolean onBackPressed() {
    	if (webview.canGoBack()) {
    		if (webview.getUrl().equals(URL)) {
    			return true;
    		}
    		webview.goBack();
    		return true;
        }else{
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

	 @Override
	 public void onDestroyView() {
		 LogUtil.log("广场页面", "onDestroy");
	        //释放webView
		 if (webview != null) {
			 // The clients are detached first so no page callback reaches views that are being
			 // torn down; clearCache(true) also removes disk files before destroy.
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


	
	 /**
	     * 显示下载任务数量
	     */
	    private void showDownloadNum() {
            // Shows the number of entries in MzApplication.downloadTasks on the download icon.
            this.download_gift.setNum(MzApplication.downloadTasks.size());
		}

	  /**
	   * Set to false here when the device is offline.
	   */
	  public boolean isConnect = false;//表示是否可以连接
    /**
     * When offline it marks the load failed, shows the retry layout and hides the spinner. The
     * check thread is started in either case with this fragment and the address; this method never
     * loads the page itself.
     */
    public void tryConnect(String url){
        //先判断是否已网络连接
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.log(TAG, "没有网络");
            isConnect = false;
            isSuccess = false;
            ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
            isGoneBtnRetry(false);
            lv_loading_anim.setVisibility(View.GONE);
        }
        isStop = false;
        //检验url是否可以连接
        PiazzaConnectCheckThread t = new PiazzaConnectCheckThread(this, url);
        t.start();
    }
    
	/**
	 * Callers must ensure a user is stored, since the account is read without a null check. The
	 * form sends the username, a sign made as the MD5 of a fixed string followed by the account,
	 * and the game id; the reply goes to mHandlerReg.
	 */
	public void goRecognition(){
		UserInfo currentUser = UserManager.getUserInfo(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", currentUser.getAccount());
        params.put("sign", Md5Util2.md5("SIGN_SALT_PLACEHOLDER"+currentUser.getAccount()));
        params.put("game_id",MzApplication.gameId);
		HttpUtils.getForm(AppConstants.realNameAuthUrl, params, new HandlerStringCallback(mHandlerReg));
	}

    boolean isStop = false;
    /**
     * Verification status read by the page; holds the strings mapped in mHandlerReg and
     * mHandlerDialog, "" after the submit dialog closes unforced, or null before any reply.
     */
    public String RegStatus;
    /**
     * "yes" means closing the submit dialog sets RegStatus to "beginCollectData" instead of "".
     */
    public String forceAuthen;
    /**
     * Example: rows {service_sum:0, sum:2, gc_sum:0} shows the badge, while all zeros or ret false
     * change nothing. When ret is true the reply must contain "rows", because it is read without a
     * null check.
     */
    private Handler mMsgHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	if (msg.what == 2) {
				ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
			}
        	if (msg.what == GOFORSTATUS) {
        		String jsonString =  (String) msg.obj;
    			JSONObject jsonObject = null;
    			try {
    				jsonObject = new JSONObject(jsonString);
    			} catch (JSONException e) {
    				e.printStackTrace();
    				return;
    			}
        		boolean ret = jsonObject.optBoolean("ret");
        		if (ret) {
        			JSONObject rows = jsonObject.optJSONObject("rows");
        			int service_sum = rows.optInt("service_sum");
        			int sum = rows.optInt("sum");
        			int gc_sum = rows.optInt("gc_sum");
        			if (service_sum>0 || sum>0 || gc_sum>0) {
        				dealSucRet(true);
					}
        		}
        	}
        };
    };
    /** 网页在请求超时前未加载完毕时隐藏加载动画 */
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
     * Maps the verification screen's result to a toast and RegStatus: "-2" already verified, "0"
     * in progress, "-1" failed, "1" passed. Only "-2", "0" and "1" set isCanGetGift. "signError"
     * keeps the dialog open, and "" closes it with a not-verified toast. Except for "signError",
     * these branches dismiss dialogSubmt, so showSubmitDialog must have created it first.
     */
    public Handler mHandlerDialog = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case GOFORSTATUS:
            	RegStatus = authenResult;
            	if (authenResult.equals("-2")) {
					ToastUtil.showToast(context, "该身份证已经认证过了", Toast.LENGTH_SHORT);
					isCanGetGift = true;
					RegStatus = "-2";
					dialogSubmt.dismiss();
				}else if (authenResult.equals("0")) {
					dialogSubmt.dismiss();
					isCanGetGift = true;
					RegStatus = "0";
					ToastUtil.showToast(context, "认证中...", Toast.LENGTH_SHORT);
				}else if (authenResult.equals("-1")) {
					ToastUtil.showToast(context, "认证失败", Toast.LENGTH_SHORT);
					RegStatus = "-1";
					dialogSubmt.dismiss();
				}else if (authenResult.equals("1")) {
					isCanGetGift = true;
					RegStatus = "1";
					dialogSubmt.dismiss();
				}
            	if (authenResult.equals("signError")) {
					ToastUtil.showToast(context, "签名不正确", Toast.LENGTH_SHORT);
					RegStatus = "signError";
				}
            	if (authenResult.equals("")) {
            		dialogSubmt.dismiss();
            		ToastUtil.showToast(context, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
				}
                break;
			case 2:
			ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
				break;
            }
        };
    };
    
    /**
     * Message 1 carries the verification reply. forceAuthen is always replaced (optString gives ""
     * when the key is missing), and RegStatus copies the result only for the listed values;
     * unrecognized results leave it unchanged. Only "0" sets isCanGetGift.
     */
    private Handler mHandlerReg = new Handler(){
        public void handleMessage(android.os.Message msg) {
        	String jsonString = null;
        	switch (msg.what) {
        	case 1:
    			jsonString =  (String) msg.obj;
    			JSONObject jsonObject = null;
    			try {
    				jsonObject = new JSONObject(jsonString);
    			} catch (JSONException e) {
    				e.printStackTrace();
    				break;
    			}
    			String result = jsonObject.optString("result");
    			forceAuthen = jsonObject.optString("forceauthen");
    			LogUtil.log("gift返回值--->", jsonObject.toString());
    			if (result.equals("beginCollectData")) {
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
        };
    };
    /**
     * Set to true by verification results "-2", "0" and "1" and by closing the fail or success
     * dialog.
     */
    boolean isCanGetGift = false; //是否可以获取礼包
    /**
     * Builds a new dialog on every call. The close icon sets RegStatus from forceAuthen before
     * dismissing, and the dismiss listener then returns early on any non-empty status, so a forced
     * "beginCollectData" survives. A back-key dismissal with an empty status applies the same
     * forceAuthen rule. The right button opens the verification screen with request code 18.
     */
    public void showSubmitDialog(){
    	LogUtil.log("是否强制认证---->", forceAuthen);
        dialogSubmt = new Dialog(context, R.style.loading_dialog);
        dialogSubmt.setCancelable(true);// 可以用“返回键”取消
        View iview = LayoutInflater.from(context).inflate(R.layout.frag_game_submit_success_dialog, null);
        ImageView iv_success_cancel = (ImageView) iview.findViewById(R.id.iv_success_cancel);
        Button btn_success_right = (Button) iview.findViewById(R.id.btn_success_right);
        iv_success_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if ("yes".equals(forceAuthen)) {
            		RegStatus = "beginCollectData";
				}else{
					RegStatus="";
				}
            	dialogSubmt.dismiss();
            }
        });
        btn_success_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivityForResult(context, SafetyCenterActivity_fromDialog.class, 18);
			}
		});
        dialogSubmt.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	if (RegStatus != null && RegStatus.length() > 0) {
            		return;
            	}
            	if ("yes".equals(forceAuthen)) {
            		RegStatus = "beginCollectData";
            		dialogSubmt.dismiss();
				}else{
					RegStatus="";
					dialogSubmt.dismiss();
				}
            }
        });
        // 设置rootView
        dialogSubmt.setContentView(iview);
        dialogSubmt.show();
    }

    /**
     * Only the close icon sets isCanGetGift; the dismiss listener is empty, so closing the dialog
     * with the back key leaves the flag unchanged.
     */
    public void showFailDialog(){
        dialogFail = new Dialog(context, R.style.loading_dialog);
        dialogFail.setCancelable(true);// 可以用“返回键”取消
        View iview = LayoutInflater.from(context).inflate(R.layout.frag_game_submit_fail_dialog, null);
        ImageView iv_success_cancel = (ImageView) iview.findViewById(R.id.iv_success_cancel);
        iv_success_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	isCanGetGift = true;  
            	dialogFail.dismiss();
            }
        });
        dialogFail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	
            }
        });
        // 设置rootView
        dialogFail.setContentView(iview);
        dialogFail.show();
    }
    /**
     * Same pattern as the fail dialog, using the second success layout.
     */
    public void showSuccessDialog(){
        dialogSuccess = new Dialog(context, R.style.loading_dialog);
        dialogSuccess.setCancelable(true);// 可以用“返回键”取消
        View iview = LayoutInflater.from(context).inflate(R.layout.frag_game_submit_success_dialog2, null);
        ImageView iv_success_cancel = (ImageView) iview.findViewById(R.id.iv_success_cancel);
        iv_success_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	isCanGetGift = true;
            	dialogSuccess.dismiss();
            }
        });
        dialogSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	
            }
        });
        // 设置rootView
        dialogSuccess.setContentView(iview);
        dialogSuccess.show();
    }

    /**
     * dialogSubmt is also dismissed by mHandlerDialog, so it stays shared between showSubmitDialog
     * and that handler.
     */
    Dialog dialogSubmt,dialogFail,dialogSuccess;
    
    /**
     * Verification result from the returning activity, consumed by mHandlerDialog.
     */
    public String authenResult;
    private ArrayList<AppGame> gameFragBean;
    
	/**
	 * Exposes isFinish, i.e. whether the last page load ended without a main-frame error.
	 */
	public boolean getFragStaus(){
		return isFinish;
	}

	@Override
	public void onRefresh() {
        if (webview != null) {
            LogUtil.log("下拉刷新","---->");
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
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }, 6 * 1000);

        	try {
        		context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 tryConnect(URL);
					}
				});
			} catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
	}

	@Override
	public void onLoadMore() {
		if (webview != null) {
            LogUtil.log("上拉刷新","---->");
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
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                }
            }, 6 * 1000);

        	try {
        		context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 tryConnect(URL);
					}
				});
			} catch (NullPointerException ex) {
                ex.printStackTrace();
            }
  		}
	}
	
	 /**
	  * Any non-null Placeholder triggers a recheck of the base URL; with EventBus's default thread
	  * mode this runs on the posting thread.
	  */
	 @Subscribe
	 public void onEvent(Placeholder event){
		if (event != null) {
			tryConnect(URL);
		}
	 }
	 
	 /**
	  * Sticky, so a flag posted before registration is still delivered when onCreate registers; it
	  * is delivered on the main thread. A false flag hides the unread badge for a logged-in user.
	  */
	 @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
		/** 接收标记事件 */
	    public void onEvent(FlagHolder holder) {
			if (holder != null) {
				if (!holder.getFlag()) {
					if (MzApplication.flagS) {
						if (badge != null) {
							badge.hide(true);
						}
					}
				}
			}
		}
}
