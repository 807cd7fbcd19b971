/*
 * Hosts a web gift page in a WebView and connects it to the app's login, real-name authentication,
 * gift code and game download features. The page calls in through the JsBridge object, registered
 * as "ContactJS". The activity calls back into the page with javascript: URLs such as
 * changeText(appId, label) and pullUp(). Download progress arrives as DownloadUpdateEvent through
 * dispatchUpdate. It is mirrored into the game list cached under "gift_cont", into the task lists
 * on MzApplication, and into the button label on the page. Server replies for gift codes,
 * authentication status and message counts go to Handler fields, which are created on the main
 * thread and so run their work there.
 */
package com.ralreria.center.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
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
import android.view.View.OnClickListener;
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
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.util.ApkUtil;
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
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.SwipeToLoadLayout;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.widgets.NumberImageView;

import java.security.NoSuchAlgorithmException;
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

/**
 * Acts as its own pull-to-refresh and load-more listener on swipeLayout. Both gestures are passed
 * to the web page and are then ended after a fixed timeout.
 */
public class GiftCenterActivity extends BaseUpdateActivity implements OnRefreshListener,
		OnLoadMoreListener {

	@ViewById(R.id.gift_search)
	public ImageView searchButton;

	@ViewById(R.id.gift_messages_icon)
	public ImageView messageIcon;

	@ViewById(R.id.gift_download)
	public NumberImageView downloadEntry;

	@ViewById(R.id.iv_back)
	public ImageView backButton;

	@ViewById(R.id.loading_view)
	public LoadingView loadingView;

	@ViewById(R.id.gift_errorLayout)
	public RelativeLayout errorLayout;


	@ViewById(R.id.gift_webview)
	public WebView webView;

	@ViewById(R.id.swipe_layout_giftcenter)
	public SwipeToLoadLayout swipeLayout;

	@ViewById(R.id.top_content_layout)
	public TextView topContentView;

	/**
	 * Set only by showMessageBadge(true). It is hidden when the message icon is clicked while
	 * logged in, or when a FlagHolder event with a false flag arrives.
	 */
	private Badge messageBadge;

	/**
	 * The default page address. initData replaces it with the "URL" extra, and reFrash reloads it
	 * with username and packNames query parameters appended.
	 */
	private String pageUrl = "https://games.example/platform/webApp/gift2";

	/**
	 * Reset to true in onPageStarted and cleared by any main-frame load error. onPageFinished
	 * reads it to decide whether the error layout is shown or hidden.
	 */
	private boolean netLoadOk = true;

	/**
	 * Guards setErrorLayoutVisible(false): while this is true, a load error does not show the
	 * error layout. Only the failure branch of onPageFinished sets it back to false.
	 */
	private boolean errorShown = false;

	/**
	 * Created anew by each showAuthDialog call. authenResultHandler dismisses it, so that handler
	 * relies on the dialog having been shown first.
	 */
	private Dialog authDialog;

	private AppGame pendingGame = null;

	/**
	 * "yes" makes closing the auth dialog record "beginCollectData" instead of an empty status.
	 * The value comes from the launch extras or from the authentication status reply.
	 */
	public String forceAuthen;

	/**
	 * Static, so the value is shared by every instance of this activity and returned to the page
	 * by getRecongitionStatus. It is written by initData, by both authentication handlers, by the
	 * auth dialog and by JsBridge.showDialog.
	 */
	public static String recognitionStatus;

	private boolean authenPassed;

	public String authenResult;

	public static String userMsg = "";

	/**
	 * Set by tryGetGift just before requestGiftCode. giftCodeHandler reads it to decide whether to
	 * run the gold check after a code is received.
	 */
	private boolean coinRequired;

	/**
	 * Static and only called when not null, after a gift code that costs gold has been received.
	 */
	private static ActHallActivity.GoldChecker goldChecker;

	/**
	 * Receives the message-count reply requested in initViews. The badge is shown when any of the
	 * three counts is positive; for example, service_sum 0, sum 2 and gc_sum 0 still shows it. A
	 * reply that does not parse is ignored.
	 */
	private Handler badgeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}

				boolean ret = json.optBoolean("ret");
				if (ret) {
					JSONObject obj = json.optJSONObject("rows");
					int count = obj.optInt("service_sum");
					int sysMsgCount = obj.optInt("sum");
					int device = obj.optInt("gc_sum");
					if (count > 0 || sysMsgCount > 0 || device > 0) {
						showMessageBadge(true);
					}
				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Finds the game with the event's package in the cached "gift_cont" list. It then turns the
	 * event status into a status tag, task-list changes and a new button label on the page. For
	 * example, "dled" moves the game from the download tasks to the downloaded tasks and labels
	 * its button '安装'.
	 */
	private void updateDownloadState(DownloadUpdateEvent event) {
		String packageName = event.getPackageName();
		int index = 0;
		ArrayList<AppGame> appList = new ArrayList<AppGame>();
		GameListBean listBean = (GameListBean) CacheManager.get(activity).getAsObject(
				"gift_cont");
		// Publishes the cached list, possibly null, to MzApplication.tertiaryUser so other code
		// sees the same snapshot.
		MzApplication.tertiaryUser = listBean;
		if (listBean != null) {
			appList = listBean.getGames();
		}
		AppGame app = null;
		for (AppGame appGame : appList) {
			if (appGame.getAppPackName().equals(packageName)) {
				app = appGame;
				break;
			}
			index++;

		}
		// The loop stops at the first match, so index is below the list size exactly when a game
		// was found. Events for packages not in the cached list are ignored.
		if (index != appList.size() || app != null) {
			switch (event.getStatus()) {
			case "begin":
				app.setStatusTag("downloading");
				app.setFinished(event.getFinished());
				// Only "begin" registers a new download task; later "downloading" events update
				// the existing task.
				MzApplication.instance.addDownloadTask(app);
				MzApplication.updateTask(app, "downloading");
				updateAppStatus(app.getAppId(), "downloading");
				webView.loadUrl("javascript:changeText(" + app.getAppId() + ",'暂停'"
						+ ")");
				break;

			case "downloading":
				app.setFinished(event.getFinished());
				app.setAppLength(event.getLength());
				// Passes null instead of a status tag, so only the finished and length values
				// change here.
				MzApplication.updateTask(app, null);
				updateAppStatus(app.getAppId(), "downloading");
				webView.loadUrl("javascript:changeText(" + app.getAppId() + ",'暂停'"
						+ ")");
				break;

			case "dled":
				app.setStatusTag("Downloaded");
				updateAppStatus(app.getAppId(), "Downloaded");
				MzApplication.instance.removeDownloadTask(app);
				MzApplication.instance.addDownloadedTask(app);
				app.setFinished(event.getFinished());
				webView.loadUrl("javascript:changeText(" + app.getAppId() + ",'安装'"
						+ ")");
				break;

			case "installed":
				app.setStatusTag("installed");
				updateAppStatus(app.getAppId(), "installed");
				app.setFinished(event.getFinished());
				MzApplication.markInstalled(app.getAppPackName());
				webView.loadUrl("javascript:changeText(" + app.getAppId() + ",'进入'"
						+ ")");
				break;

			case "pause":
				app.setStatusTag("pause");
				app.setFinished(event.getFinished());
				MzApplication.updateTask(app, "pause");
				updateAppStatus(app.getAppId(), "pause");
				webView.loadUrl("javascript:changeText(" + app.getAppId()
						+ ",'继续'" + ")");
				break;

			case "delete":
				LogUtil.log(AppConstants.appName,
						"DowloadingFragRcvAdapter/onUpdate:删除任务");
				app.setStatusTag("normal");
				updateAppStatus(app.getAppId(), "normal");
				// A deleted download restarts from zero, so its progress is cleared along with its
				// task.
				app.setFinished(0);
				MzApplication.instance.removeDownloadTask(app);
				webView.loadUrl("javascript:changeText(" + app.getAppId() + ",'下载'"
						+ ")");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Receives message 1 from onActivityResult after the authentication screen returns, using the
	 * authenResult extra. "-2", "0" and "1" mark authentication as passed and close the dialog.
	 * "-1" closes it without passing, "signError" only shows a toast, and an empty result closes
	 * it with a toast. Message 2 reports a network error.
	 */
	public Handler authenResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				// This result is written first, but the authenHandler reply started by
				// requestAuthStatus may overwrite recognitionStatus when it arrives later.
				recognitionStatus = authenResult;
				if (recognitionStatus.equals("-2")) {
					ToastUtil.showToast(activity, "该身份证已经认证过了", Toast.LENGTH_SHORT);
					authenPassed = true;
					recognitionStatus = "-2";
					authDialog.dismiss();
				} else if (recognitionStatus.equals("0")) {
					authDialog.dismiss();
					authenPassed = true;
					recognitionStatus = "0";
					ToastUtil.showToast(activity, "认证中...", Toast.LENGTH_SHORT);
				} else if (recognitionStatus.equals("-1")) {
					ToastUtil.showToast(activity, "认证失败", Toast.LENGTH_SHORT);
					recognitionStatus = "-1";
					authDialog.dismiss();
				} else if (recognitionStatus.equals("1")) {
					authenPassed = true;
					recognitionStatus = "1";
					authDialog.dismiss();
				}

				if (recognitionStatus.equals("signError")) {
					ToastUtil.showToast(activity, "签名不正确", Toast.LENGTH_SHORT);
					recognitionStatus = "signError";
				}

				if (recognitionStatus.equals("")) {
					authDialog.dismiss();
					ToastUtil.showToast(activity, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
				}

				break;

			case 2:
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}

		}

	};

	/**
	 * 处理返回消息角标
	 * 
	 * @param tag
	 *            true 显示角标 false 隐藏角标
	 */
	private void showMessageBadge(boolean tag) {

		// true binds a new badge with empty text to the message icon, which shows as a plain dot.
		// false only resets the icon background and leaves any existing badge alone.
		if (tag) {
			QBadgeView badgeView = new QBadgeView(activity);
			badgeView.bindTarget(messageIcon);
			badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
			badgeView.setBadgeText("");
			badgeView.setGravityOffset(5, true);
			badgeView.setBadgePadding(5, true);
			messageBadge = badgeView;
			LogUtil.log(currentActivityName,
					"private void dealSucRet(boolean tag) ");
		} else {

			messageIcon.setBackgroundResource(R.drawable.gift_messages_icon);
		}

	}

	/**
	 * The hardware back key walks back through the WebView history before closing the activity;
	 * the on-screen back button calls finish() directly.
	 */
	private void handleBack() {

		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			ActivityNavigator.closeActivityWithAnim(activity);
		}

	}

	/**
	 * 检查网络，下载
	 */
	private void checkNetworkAndDownload(final AppGame app) {

		// On Wi-Fi the download starts at once. On other networks it asks the user once, and the
		// confirm button sets MzApplication.flagX so later calls skip the prompt. startDownload
		// then applies its own "saveflow" preference check, which can still refuse a non-Wi-Fi
		// download.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// 手机无流量的情况下
			if (NetworkUtil.getNetworkType(activity) == "wifi") {
				startDownload(app);
			} else {
				if (MzApplication.flagX) {
					startDownload(app);
				} else {
					// 提示用户
					final Dialog dialog = new Dialog(activity,
							R.style.Theme_dialog);
					dialog.setCancelable(true);
					View view = LayoutInflater.from(activity).inflate(
							R.layout.tip_dialog, null);
					dialog.setContentView(view);
					Button cancleBnt = (Button) view
							.findViewById(R.id.tip_dlg_cancel_bt);
					cancleBnt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button references = (Button) view
							.findViewById(R.id.tip_dlg_done_bt);
					references.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startDownload(app);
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

	/**
	 * 绑定监听器
	 */
	private void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downloadEntry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity,
						DownloadActivity.class, null);
			}
		});

		messageIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flagS is the same login flag that JsBridge.isLogin reports to the page.
				if (MzApplication.flagS) {
					if (messageBadge != null) {
						messageBadge.hide(true);
					}
					ActivityNavigator.startActivity(activity,
							UserMsgActivity.class, null);
				} else {
					ActivityNavigator.startActivity(activity,
							LoginActivity.class, null);
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 跳转至搜索界面
				ActivityNavigator.startActivity(activity,
						SearchActivity.class, null);
			}
		});

		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);

		// The WebView is set up and loading begins only after the swipe listeners are attached, so
		// refresh callbacks are already in place while the first page loads.
		initWebView();
	}

	/**
	 * 
	 * 初始化webview
	 */

	private void initWebView() {
		// 启用js脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 启用DOM存储
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setDownloadListener(new GiftDownloadListener());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存机制
		// Mixed-content settings exist only from API 21 on, so older devices keep the WebView
		// default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.log("onPageFinished--->", url);
				loadingView.setVisibility(View.GONE);
				if (netLoadOk) {
					errorShown = true;
					setErrorLayoutVisible(true);
				} else {
					errorShown = false;
					setErrorLayoutVisible(false);
				}
				stopRefreshing();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap icon) {
				super.onPageStarted(view, url, icon);
				LogUtil.log("onPageStarted--->", url);
				loadingView.setVisibility(View.VISIBLE);
				netLoadOk = true;

			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Errors on sub-resources such as images are ignored, so only a failed page load
				// counts as a failure.
				if (!request.isForMainFrame()) return;
				netLoadOk = false;
				setErrorLayoutVisible(false);
				stopRefreshing();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Any certificate error cancels the request instead of continuing the load.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(currentActivityName,
						"shouldOverrideUrlLoading");
				// Each check below uses the rewritten URL. When the method returns false, the
				// WebView loads the URL it was given, not the rewritten one.
				String urlString = WebUtil.replaceNewMobile(url);
				if (urlString.endsWith("loginOut.do") && MzApplication.flagS) {
					LogUtil.logError("shouldOverride", "loginOut");
					WebUtil.handleLogout(activity);
					// After the local logout, the logout URL is still loaded in the WebView.
					view.loadUrl(urlString);
					return true;
				}

				if (urlString.startsWith("weixin://wap/pay?")) {// 微信支付
					if (WeixinUtil.isWeixinInstalled(activity)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(urlString));
						startActivity(intent);
					} else {
						ToastUtil.showToast(activity, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
					}
					return true;
				} else if (urlString.startsWith("alipays:")
						|| urlString.startsWith("alipay")) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(urlString)));
					} catch (Exception e) {
						// Reached when no installed app accepts the alipay URL, which makes
						// startActivity throw.
						showAlipayInstallDialog();
					}
					return true;
				}

				// Game pages behind an index.html need a login. A logged-in user gets the URL with
				// login data added by WebUtil.buildLoginUrl. Otherwise the URL is stored in
				// MzApplication.channelId and the login screen opens with request code 14.
				if (urlString.contains("mzact")
						&& urlString.contains("index.html")) {
					LogUtil.log("是否登陆--->", MzApplication.flagS + " "
							+ MzApplication.pendingPackage + " "
							+ MzApplication.userId);
					if (MzApplication.flagS) {
						view.loadUrl(WebUtil.buildLoginUrl(urlString, activity));
					} else {
						MzApplication.channelId = urlString;
						ActivityNavigator.startActivityForResult(activity,
								LoginActivity.class, 14);
					}
					return true;
				} else {

					if (urlString.contains("mzact")) {
						if (MzApplication.flagS) {
							// A URL that already carries back_url is loaded as it is, without
							// buildLoginUrl being applied again.
							if (!urlString.contains("back_url")) {
								urlString = WebUtil.buildLoginUrl(urlString, activity);
								LogUtil.log("shouldOverride", "url==" + urlString);
							}
							view.loadUrl(urlString);
							return true;
						} else if (urlString.contains("mzact")
								&& !MzApplication.flagS) {
							LogUtil.logError("shouldOverride", "退出后再次进入");
							view.loadUrl(urlString);
							return true;
						}

					} else if (urlString.endsWith(".apk")) {
						// APK links are never downloaded by the WebView here. The method always
						// returns true and only shows a toast when the given package is installed.
						boolean isInstalled = UserManager.isAppInstalled(activity,
								"com.ralreria.center");
						if (isInstalled) {
							ToastUtil.showToast(activity, "已安装 应用中心", Toast.LENGTH_SHORT);
						}
						return true;
					}
				}

				return false;
			}

			// The older error callback, taking an error code and URL, has no main-frame filter, so
			// any error reported through it marks the load as failed.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				netLoadOk = false;
				setErrorLayoutVisible(false);
				stopRefreshing();
			}
		});

		webView.setVerticalScrollBarEnabled(false);

		// Methods exposed through this object run on a WebView background thread, which is why the
		// ones that touch views post their work with runOnUiThread.
		webView.addJavascriptInterface(new JsBridge(), "ContactJS");

		LogUtil.log(currentActivityName, "tryConnect  a");

		WebUtil.loadUrlIfOnline(pageUrl, activity, webView);
	}

	public class JsBridge {

		/**
		 * 是否已登录
		 */
		@JavascriptInterface
		public boolean isLogin() {
			LogUtil.log(currentActivityName, "isLogin");
			return MzApplication.flagS;
		}

		/**
		 * h5日志
		 */
		@JavascriptInterface
		public void log(String key, String value) {
			LogUtil.log(currentActivityName, "log");
			LogUtil.logError(key, value);
		}

		/**
		 * 跳转登录
		 */
		@JavascriptInterface
		public void turnToAppLogin() {
			LogUtil.log(currentActivityName, "turnToAppLogin");
			ActivityNavigator.startActivityForResult(activity,
					LoginActivity.class, 0);
		}

		/**
		 * 跳转充值
		 */
		@JavascriptInterface
		public void turnToChargerWeb() {
			LogUtil.log(currentActivityName, "turnToChargerWeb");
			ActivityNavigator.startActivity(activity, ChargerWebActivity.class,
					null);
		}

		/**
		 * 跳转实名认证
		 */
		@JavascriptInterface
		public void turnToRecognize() {
			LogUtil.log(currentActivityName, "turnToRecognize");
			ActivityNavigator.startActivity(activity,
					SafetyCenterActivity.class, null);
		}

		/**
		 * 获取实名认证状态
		 */
		@JavascriptInterface
		public String getRecongitionStatus() {// 获取认证状态
			LogUtil.log(currentActivityName,
					"getRecongitionStatus");
			return recognitionStatus;
		}

		/**
		 * 获取用户名
		 */
		@JavascriptInterface
		public String getUserName() {// 获取用户名

			LogUtil.log(currentActivityName, "getUserName");
			UserInfo user = UserManager.getUserInfo(activity);
			String userName = user != null ? user.getAccount() : "";
			return userName;
		}

		/**
		 * 初始化游戏按钮
		 */
		@JavascriptInterface
		public String initGame(String packageNmae, String pkgname) {
			// Checked in order: the installed-games list, then the status tag in the cached gift
			// list, and otherwise "normal". Only pkgname is matched; packageNmae is only logged.
			int size = MzApplication.installedGames.size();
			LogUtil.log(currentActivityName, "initGame  "
					+ packageNmae + "   " + pkgname);
			if (size > 0) {
				int tempSize = MzApplication.installedGames.size();
				for (int i = 0; i < tempSize; i++) {
					if (MzApplication.installedGames.get(i).getAppPackName()
							.equals(pkgname)) {
						LogUtil.log("2应用状态为--->", "installed");
						return "installed";
					}
				}
			}

			Object o = CacheManager.get(activity).getAsObject(
					"gift_cont");
			if (o != null) {
				GameListBean beans = (GameListBean) o;
				MzApplication.tertiaryUser = beans;
				ArrayList<AppGame> gameList = new ArrayList<>();
				gameList = beans.getGames();
				// The cached games are synced against the installed state first. The list is
				// written back to the cache only when installedStateChanged reports a change.
				MzApplication.syncInstalledState(gameList);
				if (MzApplication.installedStateChanged) {
					MzApplication.tertiaryUser.setGames(gameList);
					CacheManager
							.get(activity)
							.put("gift_cont",
									MzApplication.tertiaryUser);
				}
				int snapsize = gameList.size();
				for (int i = 0; i < snapsize; i++) {
					AppGame app = gameList.get(i);
					if (pkgname.equals(app.getAppPackName())) {
						LogUtil.log("3应用状态为--->", app.getStatusTag());
						return app.getStatusTag();
					}
				}
			}
			LogUtil.log("4应用状态为--->", "normal");
			return "normal";
		}

		/**
		 * 顶部文字 初始化
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void initTopCountent(final String content) {
			try {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						topContentView.setText(content);
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 绑定手机号
		 */
		@JavascriptInterface
		public void showBindMobileDialog() {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new BindPhoneDialog(activity, 0).show();
				}
			});
		}

		/**
		 * 根据类型跳转界面
		 * 
		 * @param type
		 */
		@JavascriptInterface
		public void startActivityForHTML(int type) {
			// 0 opens the mobile binding screen and 1 opens the charge page; any other type does
			// nothing.
			switch (type) {
			case 0:
				ActivityNavigator.startActivity(activity,
						BindMobileIdentifyActivity.class, null);
				break;

			case 1:
				ActivityNavigator.startActivity(activity,
						ChargerWebActivity.class, null);
				break;

			default:
				break;
			}
		}

		/**
		 * 显示激活码
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void GetGiftDialog(final String content) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new ActivationCodeDialog(activity, content).show();
				}
			});
		}

		/**
		 * 启动游戏
		 * 
		 * @param packageName
		 */
		@JavascriptInterface
		public void interGame(String packageName) {
			NetworkUtil.launchApp(activity, packageName);
		}

		/**
		 * 获取礼包
		 */
		@JavascriptInterface
		public boolean isGetGift(String giftId, String rule, int gold) {
			LogUtil.log(currentActivityName, "isGetGift");
			// Returns as soon as the gift code request is sent. true means a request was made, not
			// that a code was received.
			return tryGetGift(giftId, rule, gold);
		}

		/**
		 * 跳转搜索
		 */
		@JavascriptInterface
		public void turnToSearch() {
			try {

				ActivityNavigator.startActivity(activity,
						SearchActivity.class, null);

			} catch (Exception e) {

			}

		}

		/**
		 * 显示自定义的Toast提示框
		 * 
		 * @param content
		 */
		@JavascriptInterface
		public void ToastInApp(final String content) {
			LogUtil.log(currentActivityName, "ToastInApp");
			try {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showToast(activity, content, Toast.LENGTH_SHORT);
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 显示认证Dialog
		 */
		@JavascriptInterface
		public void showDialog() {

			LogUtil.log(currentActivityName, "showDialog");
			// Clearing the status first lets the dismiss listener in showAuthDialog apply the
			// forceAuthen default if the dialog is closed without a result.
			recognitionStatus = "";
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAuthDialog();
				}
			});
		}

		/**
		 * 刷新页面
		 */
		@JavascriptInterface
		public void reFrash() {
			// Reloads the page with the current user name and a comma-joined list of installed
			// packages. For example, installed packages a.b and c.d give "a.b,c.d", because the
			// trailing comma is cut off. The user name is sent only when logged in. The account's
			// toString is kept in userMsg for pullToJsUserMsg.
			UserAccountDao accountDao = new UserAccountDao(activity);
			UserInfo user = accountDao.getActiveAccount();
			String userName = "";
			if (user != null) {
				userName = user.getAccount();
				if (user != null) {
					userMsg = user.toString();
				}
			}
			ArrayList<AppGame> downLoadedGames = new ArrayList<AppGame>();
			downLoadedGames = MzApplication.installedGames;
			String packNames = "";
			if (downLoadedGames.size() > 0) {
				for (int i = 0; i < downLoadedGames.size(); i++) {
					packNames += downLoadedGames.get(i).getAppPackName() + ",";
				}
				packNames = packNames.substring(0, packNames.length() - 1);

			}

			String username = "";
			String packs = packNames;
			if (MzApplication.flagS) {
				username = userName;
			} else {
				username = "";
			}

			final String usernameArg = username;
			final String packNamesArg = packs;

			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtil.log("礼包页面", "刷新页面");
						webView.loadUrl(pageUrl + "?username=" + usernameArg
								+ "&packNames=" + packNamesArg);
					}

				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 返回用户信息
		 */
		@JavascriptInterface
		public String pullToJsUserMsg() {

			if (StringUtil.isEmpty(userMsg)) {
				return "";
			} else {
				return userMsg;
			}

		}

		/**
		 * 跳转下载管理界面
		 */
		@JavascriptInterface
		public void turnToAppDownLoad(final String content) {
			LogUtil.log(currentActivityName, "turnToAppDownLoad");
			try {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Bundle bundle = new Bundle();
							bundle.putSerializable("appgame", null);
							ActivityNavigator.startActivity(activity,
									DownloadActivity.class, bundle);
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
		 * 跳转大图
		 */
		@JavascriptInterface
		public void ReBuildTheUrl(String url) {
			LogUtil.log(currentActivityName, "ReBuildTheUrl");
			Bundle bundle = new Bundle();
			bundle.putString("contUrl", url);
			ActivityNavigator.startActivity(activity,
					H5BigPicActivity.class, bundle);
		}

		/**
		 * 页面内容正常时隐藏出错布局
		 */
		@JavascriptInterface
		public void getHtmlContent(String content) {
			LogUtil.log(currentActivityName, "getHtmlContent");
			// Any non-empty content without the two error phrases counts as a working page and
			// hides the error layout.
			if (!content.contains("网页无法打开") && !content.contains("找不到网页")
					&& !StringUtil.isEmpty(content)) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setErrorLayoutVisible(true);
					}
				});
			}
		}

		/**
		 * 获取下载任务的id
		 */
		@JavascriptInterface
		public String[] getDownLoadAppId() {
			LogUtil.log(currentActivityName, "getDownLoadAppId");
			// The array length matches downloadedTasks, and each entry is an app id turned into a
			// string. An empty task list gives an empty array.
			String[] array = new String[MzApplication.downloadedTasks.size()];
			ArrayList<AppGame> appDownloadedList = MzApplication.downloadedTasks;
			if (appDownloadedList.size() > 0) {
				for (int i = 0; i < appDownloadedList.size(); i++) {
					array[i] = appDownloadedList.get(i).getAppId() + "";
				}
			}
			return array;
		}

		/**
		 * 下载游戏
		 */
		@JavascriptInterface
		public void downLoadGame(final String json) {
			LogUtil.log(currentActivityName, "downLoadGame"
					+ json);
			try {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The parsed game is added to the home cache before the network check.
							// pauseGame skips that step but shares the rest of the path, because
							// startDownload picks start, pause or resume from the game's cached
							// status.
							JSONObject object = new JSONObject(json);
							pendingGame = new AppGame(object);
							cacheHomeGame(pendingGame);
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

		/**
		 * 暂停或继续下载
		 */
		@JavascriptInterface
		public void pauseGame(final String json) {

			LogUtil.log(currentActivityName, "pauseGame");

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject object = null;
					try {
						object = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					pendingGame = new AppGame(object);
					checkNetworkAndDownload(pendingGame);
				}
			});

		}

		/**
		 * 复制激活码
		 */
		@JavascriptInterface
		public void copy(final String content) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ClipboardManager cm = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(content);
					ToastUtil.showToast(activity, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
				}
			});
		}

		/**
		 * 结束加载更多
		 */
		@JavascriptInterface
		public void cancelRefresh() {
			LogUtil.log(currentActivityName, "cancelRefresh");
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ends only the load-more indicator. A pull-to-refresh is ended by
						// onPageFinished or by the timeout in onRefresh.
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
		public void turnToGift() {
			ActivityNavigator.startActivity(activity,
					MyGiftActivity.class, null);
		}

	}

	/**
	 * 获取应用状态
	 * 
	 * @param packageName
	 *            包名
	 * @return
	 */
	public String getAppStatus(String packageName) {
		// Installed games take priority over cached tags. For example, a package that is in
		// installedGames returns "installed" even if its cached tag says "pause". A
		// NullPointerException from a missing list or package falls through to "normal".
		try {
			int size = MzApplication.installedGames.size();
			if (size > 0) {
				int tempSize = MzApplication.installedGames.size();
				for (int i = 0; i < tempSize; i++) {
					if (packageName.equals(MzApplication.installedGames.get(i)
							.getAppPackName())) {
						return "installed";
					}
				}
			}

			Object o = CacheManager.get(activity).getAsObject(
					"gift_cont");
			if (o != null) {
				GameListBean beans = (GameListBean) o;
				int snapsize = beans.getGames().size();
				for (int i = 0; i < snapsize; i++) {
					AppGame app = beans.getGames().get(i);
					if (packageName.equals(app.getAppPackName())) {
						LogUtil.log(currentActivityName, "getAppStatusByID" + app.getStatusTag());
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
	 * 切换加载出错时的布局，true 隐藏，false 显示
	 */
	private void setErrorLayoutVisible(Boolean show) {
		// true hides the layout and false shows it. Hiding needs the layout to be visible and the
		// network to be available. Showing needs the layout to be gone and errorShown to be false.
		if (show && errorLayout.getVisibility() == View.VISIBLE) {
			if (NetworkUtil.isNetworkAvailable(activity)) {
				errorLayout.setVisibility(View.GONE);
			}
		} else if (!show && errorLayout.getVisibility() == View.GONE) {
			if (!errorShown) {
				errorLayout.setVisibility(View.VISIBLE);
				errorShown = false;
			}
		}
	}

	private void setDownloadIcon(boolean hasTask) {
		if (hasTask) {
			downloadEntry.setImageResource(R.drawable.download_prompt_icon);
		} else {
			downloadEntry
					.setImageResource(R.drawable.download_manager_icon_default);
		}
	}

	private void showAlipayInstallDialog() {
		new AlertDialog.Builder(activity)
				.setMessage("未检测到支付宝客户端，请安装后重试。")
				.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Uri alipayUrl = Uri.parse("https://d.alipay.com");
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								alipayUrl));
					}
				}).setNegativeButton("取消", null).show();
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
	 * 下载
	 */
	public void startDownload(final AppGame appGame) {
		// Switches on the current status from getAppStatus. "pause" resumes, "downloading" pauses,
		// "normal" starts a new download, "installed" launches the game and "Downloaded" runs the
		// APK installer. Each branch updates the cached status and the button label. For example,
		// "downloading" sends ACTION_PAUSE, caches "pause" and labels the button '继续'.
		final int appId = appGame.getAppId();
		String status = getAppStatus(appGame.getAppPackName());

		LogUtil.log(currentActivityName, "当前状态为" + status);
		final PrefsHelper helper = new PrefsHelper(activity);
		switch (status) {
		case "pause":
			// The "saveflow" preference defaults to true. While it is set, a resume or a new start
			// is refused when the network type is "2G_3G_4G" or empty.
			if (helper.getBoolean("saveflow", true)) {
				String result = NetworkUtil.getNetworkType(activity);
				if (result.equals("2G_3G_4G")) {
					ToastUtil.showToast(activity, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
					return;
				} else if (result.equals("")) {
					ToastUtil.showToast(activity, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
					return;
				}
			}
			appGame.setStatusTag("downloading");
			LogUtil.log(AppConstants.appName,
					"继续下载");
			ToastUtil.showToast(activity, "继续下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
			ApiClient.startDownloadService(activity, "ACTION_START",
					appGame);
			webView.loadUrl("javascript:changeText(" + appId + ",'暂停'" + ")");
			updateAppStatus(appId, "downloading");
			MzApplication.updateTask(appGame, "downloading");
			break;
		case "downloading":
			LogUtil.log(AppConstants.appName, "暂停下载");
			appGame.setStatusTag("pause");
			ApiClient.startDownloadService(activity, "ACTION_PAUSE",
					appGame);
			ToastUtil.showToast(activity, "暂停下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
			updateAppStatus(appId, "pause");
			MzApplication.updateTask(appGame, "pause");
			webView.loadUrl("javascript:changeText(" + appId + ",'继续'" + ")");
			break;
		case "normal":
			if (helper.getBoolean("saveflow", true)) {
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
			appGame.setStatusTag("downloading");
			MzApplication.instance.addDownloadTask(appGame);
			MzApplication.updateTask(appGame, "downloading");
			ApiClient.startDownloadService(activity,
					"ACTION_START", appGame);
			ToastUtil.showToast(activity, "下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
			// dispatchUpdate receives this event and switches the download icon to its prompt
			// image.
			EventBus.getDefault().post(new SignEvent(true));
			webView.loadUrl("javascript:changeText(" + appId + ",'暂停'" + ")");
			updateAppStatus(appId, "downloading");
			break;
		case "installed":
			LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
			MzApplication.instance.removeDownloadTask(appGame);
			MzApplication.instance.addDownloadedTask(appGame);
			updateAppStatus(appId, "installed");
			webView.loadUrl("javascript:changeText(" + appId + ",'进入'" + ")");
			NetworkUtil.launchApp(activity, appGame.getAppPackName());
			break;
		case "Downloaded":
			updateAppStatus(appId, "Downloaded");
			// The package is marked installed before the installer for the downloaded APK is
			// started.
			MzApplication.markInstalled(appGame.getAppPackName());
			webView.loadUrl("javascript:changeText(" + appId + ",'安装'" + ")");
			NetworkUtil.installApk(activity,
					ApkUtil.getApkPath(appGame.getAppDownlUrl()));
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the gift id, user name, device id and a sign made from the MD5 of the user name plus a
	 * fixed suffix. If MD5 is not available, the sign is left out. The reply goes to
	 * giftCodeHandler.
	 */
	public void requestGiftCode(String id) {
		Map<String, String> params = new HashMap<String, String>();
		UserInfo user = UserManager.getUserInfo(this);
		String userName = user.getAccount();
		params.put("id", String.valueOf(id));
		params.put("username", userName);
		params.put("deviceId", NetworkUtil.getDeviceId());
		try {
			String sign = Md5Util.md5(userName + "YOUR_GIFT_SIGN_SALT");// 加密串
			params.put("sign", sign);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		HttpUtils.postForm("https://games.example/platform/api2/gift/findCode", params,
				new HandlerStringCallback(giftCodeHandler));
	}

	/**
	 * On a ret of true, takes giftcode from the first entry of rows.giftCode and shows it in an
	 * ActivationCodeDialog. If that lookup fails, the dialog still opens with an empty code. On a
	 * ret of false, the server's msg is shown as a toast.
	 */
	private Handler giftCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String giftCode = "";
			switch (msg.what) {
			case 1:
				JSONObject json = null;
				String jsonstr = (String) msg.obj;
				try {
					json = new JSONObject(jsonstr);
				} catch (JSONException e2) {
					e2.printStackTrace();
					break;
				}
				Boolean tag = json.optBoolean("ret");
				String msgStr = json.optString("msg");
				if (tag) {
					JSONObject rows = json.optJSONObject("rows");
					JSONArray giftCodes = rows.optJSONArray("giftCode");
					JSONObject firstCode;
					try {
						firstCode = giftCodes.getJSONObject(0);
						giftCode = firstCode.getString("giftcode");
						if (coinRequired && goldChecker!=null) {
							goldChecker.checkGold();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					new ActivationCodeDialog(GiftCenterActivity.this, giftCode).show();
				} else {

					ToastUtil.showToast(GiftCenterActivity.this, msgStr, Toast.LENGTH_SHORT);
				}

				break;

			case 2:
				ToastUtil.showToast(GiftCenterActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 申请认证状态
	 */
	public void requestAuthStatus() {

		// The sign is an MD5 from Md5Util2 of a fixed prefix followed by the account name. The
		// reply is handled by authenHandler.
		UserInfo user = UserManager.getUserInfo(activity);
		Map<String, String> params = new HashMap<>();
		params.put("username", user.getAccount());
		params.put("sign", Md5Util2.md5("YOUR_AUTH_SIGN_SALT" + user.getAccount()));
		params.put("game_id", MzApplication.gameId);
		HttpUtils.postForm(AppConstants.realNameAuthUrl, params,
				new HandlerStringCallback(authenHandler));

	}

	/**
	 * Copies each known result string into recognitionStatus and leaves it unchanged for any other
	 * value. Only "0" sets authenPassed. forceauthen is stored every time and becomes an empty
	 * string when the key is missing.
	 */
	private Handler authenHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = null;
				String jsonStr = (String) msg.obj;
				try {
					jsonObject = new JSONObject(jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				String authenStatus = jsonObject.optString("result");
				forceAuthen = jsonObject.optString("forceauthen");
				LogUtil.log("gift返回值--->",
						jsonObject.toString());
				if (authenStatus.equals("beginCollectData")) {
					recognitionStatus = "beginCollectData";
				}
				if (authenStatus.equals("0")) {
					recognitionStatus = "0";
					authenPassed = true;
				}
				if (authenStatus.equals("-1")) {
					recognitionStatus = "-1";
				}
				if (authenStatus.equals("1")) {
					recognitionStatus = "1";
				}
				if (authenStatus.equals("closed")) {
					recognitionStatus = "closed";
				}
				if (authenStatus.equals("signError")) {
					recognitionStatus = "signError";
				}
				if (authenStatus.equals("negation")) {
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
	 * 获取礼包
	 * 
	 * @param gId
	 *            礼包id
	 * @param rule
	 *            验证规则
	 * @param gold
	 *            金额
	 */
	public boolean tryGetGift(String gId, String rule, int gold) {

		LogUtil.log("AppGift11111111", String.valueOf(gId));
		if (MzApplication.flagS) {// 已登录状况下
			// The rule string is searched for the characters '1' (bound phone needed) and '2'
			// (gold needed). For example, rule "1,2" with a bound phone, 50 gold and a cost of 30
			// sets coinRequired, sends the request and returns true.
			if (rule.contains("1")) {// 要求绑定号码
				if (rule.contains("2")) {// 需要金币
					if (UserManager.getUserInfo(this)
							.getBindStatus().equals("true")
							&& UserManager.getUserInfo(this).getGoldAccount() >= gold) {
						coinRequired = true;
						requestGiftCode(gId);
						return true;
					} else {
						ToastUtil.showToast(this, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
						return false;
					}
				} else {// 不需要金币
					if (UserManager.getUserInfo(this)
							.getBindStatus().equals("true")) {
						coinRequired = false;
						requestGiftCode(gId);
						return true;
					} else {
						// Only the case that needs a phone but no gold offers the binding dialog;
						// when gold is also required, a toast is shown instead.
						new BindPhoneDialog(this, 0).show();
						return false;
					}
				}
			} else {// 不要求绑定号码
				if (rule.contains("2")) {// 需要金币
					if (UserManager.getUserInfo(this)
							.getGoldAccount() >= gold) {
						coinRequired = true;
						requestGiftCode(gId);
						return true;
					} else {
						ToastUtil.showToast(this, "金币不足", Toast.LENGTH_SHORT);
						return false;
					}
				} else {// 不需要金币
					coinRequired = false;
					requestGiftCode(gId);
					return true;
				}
			}
		} else {
				// A user who is not logged in is sent to login with request code 0, and no request
				// is sent.
				ActivityNavigator.startActivityForResult(this,
						LoginActivity.class, 0);
				return false;
		}

	}

	/**
	 * 刷新下载状态
	 * 
	 * @param appId
	 */
	public void updateAppStatus(int appId, String status) {

		// Rewrites the status tag of every cached entry with this app id and stores the list back
		// under "gift_cont". Without a cached list nothing changes, apart from tertiaryUser being
		// set to null.
		GameListBean listBean = (GameListBean) CacheManager.get(activity).getAsObject(
				"gift_cont");
		MzApplication.tertiaryUser = listBean;
		if (listBean != null) {
		} else {
			return;
		}
		ArrayList<AppGame> tempList = MzApplication.tertiaryUser.getGames();
		for (int i = 0; i < tempList.size(); i++) {
			AppGame game = tempList.get(i);
			if (appId == game.getAppId()) {
				game.setStatusTag(status);
				tempList.set(i, game);
			}
		}
		MzApplication.tertiaryUser.setGames(tempList);
		CacheManager.get(activity).put(
				"gift_cont",
				MzApplication.tertiaryUser);
	}

	/**
	 * 首页缓存
	 */
	private void cacheHomeGame(AppGame game) {

		// Adds the game to the "home_cont" list unless a game with the same package is already
		// there, creating the list when none is cached. Each write is mirrored into
		// MzApplication.secondaryUser.
		GameListBean listBean = (GameListBean) CacheManager.get(activity).getAsObject(
				"home_cont");
		boolean tag = true;
		if (listBean == null) {
			listBean = new GameListBean();
			listBean.addGame(game);

			CacheManager.get(activity).put(
					"home_cont",
					listBean);
			MzApplication.secondaryUser = listBean;
		} else {
			ArrayList<AppGame> templist = listBean.getGames();
			int templistsize = templist.size();
			for (int i = 0; i < templistsize; i++) {
				if (game.getAppPackName().equals(templist.get(i).getAppPackName())) {
					tag = false;
				}
			}
			if (tag) {
				templist.add(game);
				listBean.setGames(templist);
				CacheManager.get(activity).put(
						"home_cont",
						listBean);
				MzApplication.secondaryUser = listBean;
			}
		}
	}

	/**
	 * The close button stores "beginCollectData" when forceAuthen is "yes", and an empty status
	 * otherwise. OK opens SafetyCenterActivity_fromDialog with request code 1, and
	 * onActivityResult handles its answer. On dismiss, a non-empty status is kept; otherwise the
	 * same forceAuthen rule is applied.
	 */
	public void showAuthDialog() {

		LogUtil.log("是否强制认证---->", forceAuthen);

		authDialog = new Dialog(this, R.style.Theme_dialog);
		authDialog.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.recognize_alert_dialog, null);
		ImageView cancelButton = (ImageView) view
				.findViewById(R.id.iv_back);
		Button okButton = (Button) view.findViewById(R.id.recognize_alert_ok);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("yes".equals(forceAuthen)) {
					recognitionStatus = "beginCollectData";
					authDialog.dismiss();
				} else {
					recognitionStatus = "";
					authDialog.dismiss();
				}
			}
		});

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 ActivityNavigator.startActivityForResult(GiftCenterActivity.this,
				 SafetyCenterActivity_fromDialog.class,
				 1);
			}
		});

		authDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (recognitionStatus != null && recognitionStatus.length() > 0) {
					return;
				}
				if ("yes".equals(forceAuthen)) {
					recognitionStatus = "beginCollectData";
					authDialog.dismiss();
				} else {
					recognitionStatus = "";
					authDialog.dismiss();
				}
			}
		});

		authDialog.setContentView(view);
		authDialog.show();
	}

	/**
	 * Passes each download URL to whatever app handles ACTION_VIEW for it. If no app can, the URL
	 * is only logged.
	 */
	class GiftDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			LogUtil.logError("onDownloadStart", "url=" + url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.logError("onDownloadStart", "no activity for url=" + url);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK answers are handled. Code 1 refreshes the authentication status from the
		// server and also applies the authenResult extra right away through authenResultHandler.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				requestAuthStatus();
				authenResult = data.getStringExtra("authenResult");
				authenResultHandler.sendEmptyMessage(1);
				break;
			case 4:
				refreshHook();
				break;
			}
		} 
	}

	@Override
	public void initData() {
		// When launch extras exist, each of the three keys replaces its field, and a missing key
		// sets the field to null. The authentication status request is sent only when a user is
		// stored.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			pageUrl = bundle.getString("URL");
			recognitionStatus = bundle.getString("RegStatus");
			forceAuthen = bundle.getString("forceAuthen");
		}
		UserInfo user = UserManager.getUserInfo(activity);
		if (user != null) {
			requestAuthStatus();
		}

	}

	@Override
	public void initViews() {
		// The message count is requested only while logged in, and badgeHandler handles the reply.
		if (MzApplication.flagS) {
			ApiClient.getMessageSum(UserManager
					.getUserInfo(activity).getUserId(),
					badgeHandler);
		}

		refreshHook();
		initListeners();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gift_center;
	}

	@Override
	public void dispatchUpdate(BaseEvent event) {
		LogUtil.log("h5页面", "onUpdate....");

		refreshHook();

		// Download events change the cached list and the page button, while sign events only
		// switch the download icon.
		if (event instanceof DownloadUpdateEvent) {
			updateDownloadState((DownloadUpdateEvent) event);
		}

		if (event instanceof SignEvent) {
			LogUtil.log("h5页面", "收到下载提示消息，显示下载提示"
					+ "event:" + event.toString());
			boolean hasShow = ((SignEvent) event).isShow();
			setDownloadIcon(hasShow);
		}

	}

	/**
	 * Has no body, so the calls in initViews, dispatchUpdate and onActivityResult do nothing.
	 */
	private void refreshHook() {
	}

	/**
	 * Sticky, so a FlagHolder posted before this activity registered is still delivered. A false
	 * flag while logged in hides the message badge.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(FlagHolder flagHolder) {
		if (flagHolder != null) {
			if ((!flagHolder.getFlag()) && MzApplication.flagS) {
				if (messageBadge != null) {
					messageBadge.hide(true);
				}

			}
		}
	}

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
			}, 3000);
			try {
				activity.runOnUiThread(new Runnable() {
					@Override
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
	public void onBackPressed() {
		handleBack();
	}

}
