/*
 * Fragment that shows the home page in a WebView and acts as the native side of that page. Most
 * loads go through tryConnect, whose ConnectTestThread probe sets isConnect and isSuccess on the
 * UI thread and loads the URL on success; the WebView clients and the retry button then act on
 * those flags. Page scripts call the Contact object registered as ContactJS to read game status,
 * start downloads, claim gifts and open the real-name dialog. The fragment answers through
 * javascript:changeText or changeText_subPage1, keeping download status in the home_cont cache
 * entry mirrored in MzApplication.secondaryUser.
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
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.ActHallActivity;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.GameH5DetailsPageActivity;
import com.ralreria.center.activity.H5BigPicActivity;
import com.ralreria.center.activity.LoginActivity;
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
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.WeixinUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.MyCacheWebView;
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

public class GamesFrag extends BaseUpdateFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
	/**
	 * Request code handled in onActivityResult: on RESULT_OK the real-name status is queried again
	 * and the returned authenResult is replayed through mHandlerDialog.
	 */
	public static final int GOFORSTATUS = 1;
	/**
	 * 进入我的消息
	 */
	private static final int GOTO_MY_MSG = 3;
	/**
	 * 进入下载
	 */
	private static final int GOTO_DOWNLOAD = 4;
	/**
	 * Assigned from the GOFORSTATUS result intent just before mHandlerDialog receives message 1;
	 * that handler switches on it, so it must be non-null by then.
	 */
	public String authenResult;
	/**
	 * Copied from the forceauthen field of the status reply; the value yes makes a dismissed
	 * submit dialog set RegStatus to beginCollectData, and it is forwarded to both detail
	 * activities.
	 */
	public String forceAuthen;
	protected FragmentCallback mBackHandledInterface;
	@ViewById(R.id.swipe_container)
	public SwipeToLoadLayout swipeToLoadLayout;
	@ViewById(R.id.web)
	public MyCacheWebView webview;
	@ViewById(R.id.lv_loading_anim)
	public LoadingView lv_loading_anim;
	@ViewById(R.id.online_error_btn_retry)
	public RelativeLayout online_error_btn_retry;
	@ViewById(R.id.iv_msgs)
	public ImageView iv_msgs;
	@ViewById(R.id.iv_buttom_nums)
	public NumberImageView iv_nums;
	@ViewById(R.id.ll_search)
	public ImageView ll_search;
	/**
	 * Home page address; comparing the current URL with it decides which page script is called for
	 * download changes, whether a link opens a new activity, and where retry and probing start.
	 */
	public final String URL = "https://game.example/app/index.html";
	/**
	 * Recorded by the older onReceivedError callback.
	 */
	public String FailingUrl = "";
	private Dialog dialogSubmt;
	Dialog dialogSuccess;
	private Badge badge;
	String giftId;
	private boolean isCostGold;
	private AppGame appGame = null;
	private boolean isLogoutclick = false;
	private boolean isTabVis = false;
	private boolean isFinish = false;
	private boolean isTop = true;
	private boolean isGone = false;
	/**
	 * Read by ConnectTestThread before it probes; tryConnect resets it to false right before each
	 * thread starts.
	 */
	boolean isStop = false;
	/**
	 * Cleared by main-frame load errors and failed probes, set again when a page starts or retry
	 * is tapped; onPageFinished reads it to pick between showing and hiding the retry button.
	 */
	boolean isSuccess = true;
	/**
	 * Last resource URL reported by onLoadResource; onBackPressed consumes the back press without
	 * navigating while it equals URL.
	 */
	String ReqUrl = "";
	/**
	 * Static real-name status returned to the page by getRecongitionStatus and passed to detail
	 * activities; it holds the server result codes, beginCollectData, or an empty string after
	 * showDialog, and stays null until one of these sets it.
	 */
	private static String RegStatus;
	/**
	 * Written on the UI thread by ConnectSuccessTask and ConnectFailTask; the retry handler reads
	 * it right after starting a new probe, so it reflects the previous probe.
	 */
	public boolean isConnect = false;
	/**
	 * Static; when non-null, mHandler calls checkGold on it after a gift that costs gold was
	 * claimed.
	 */
	private static ActHallActivity.GoldChecker mCheckGold;
	/**
	 * 实名认证状态查询的结果
	 */
	private Handler mHandlerReg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the response text in obj; an unparsable body only logs, so
			// RegStatus and forceAuthen keep their old values. Message 2 just shows a toast.
			switch (msg.what) {
				case 1:
					String entityReg = (String) msg.obj;
					JSONObject regEntity = null;
					try {
						regEntity = new JSONObject(entityReg);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}

					String result = regEntity.optString("result");
					forceAuthen = regEntity.optString("forceauthen");
					// beginCollectData is tested on its own, then the chain maps the known codes;
					// any other result leaves RegStatus unchanged, and only result 0 allows gift
					// claiming.
					if (result.equals("beginCollectData")) {
						RegStatus = "beginCollectData";
					}
					if (result.equals("0")) {
						RegStatus = "0";
						isCanGetGift = true;
					} else if (result.equals("-1")) {
						RegStatus = "-1";
					} else if (result.equals("1")) {
						RegStatus = "1";
					} else if (result.equals("closed")) {
						RegStatus = "closed";
					} else if (result.equals("signError")) {
						RegStatus = "signError";
					} else if (result.equals("negation")) {
						RegStatus = "negation";
					}
					break;
				case 2:
					ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
					break;
			}
		}
	};
	public Handler mHandlerDialog = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					String body = (String) msg.obj;
					JSONObject answer;
					try {
						// MainActivity's onActivityResult sends an empty message without a body
						answer = body == null ? null : new JSONObject(body);
					} catch (JSONException e) {
						e.printStackTrace();
						answer = null;
					}

					// dialogSubmt must already exist from showSubmitDialog, since every matched
					// case dismisses it; results without a case here fall through to the two
					// checks below.
					switch (authenResult) {
						case "-2":// 表示该身份证已经认证过了
							ToastUtil.showToast(context, "该身份证已经认证过了", Toast.LENGTH_SHORT);
							isCanGetGift = true;
							RegStatus = "-2";
							dialogSubmt.dismiss();
							break;
						case "0":// 实名认证提交,等待返回结果
							RegStatus = "0";
							dialogSubmt.dismiss();
							isCanGetGift = true;
							ToastUtil.showToast(context, "认证中...", Toast.LENGTH_SHORT);
							break;
						case "-1":
							isCanGetGift = true;
							RegStatus = "-1";
							dialogSubmt.dismiss();
							break;
						case "1":// 实名认证成功
							if (answer != null) {
								ToastUtil.showToast(context, answer.optString("authenResultMsg"), Toast.LENGTH_SHORT);
							}
							showSuccessDialog();
							RegStatus = "1";
							dialogSubmt.dismiss();
							break;
					}

					// signError and the empty result have no switch case, so they are handled
					// after it; an empty result also closes the submit dialog.
					if (authenResult.equals("signError")) {
						RegStatus = "signError";
						ToastUtil.showToast(context, "签名不正确", Toast.LENGTH_SHORT);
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
		}
	};
	/**
	 * 是否能领取礼包
	 */
	boolean isCanGetGift = false;
	private Handler mMsgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String entityMsg = (String) msg.obj;
					JSONObject msgEntity;
					try {
						msgEntity = new JSONObject(entityMsg);
					} catch (JSONException e) {
						e.printStackTrace();
						msgEntity = null;
						break;
					}


					// Only a ret of true is examined; any positive count shows the badge, e.g.
					// service_sum 0, sum 2, gc_sum 0 calls dealSucRet(true), while all zeros leave
					// the icon unchanged.
					if (msgEntity.optBoolean("ret")) {
						JSONObject rows = msgEntity.optJSONObject("rows");
						int serviceSum = rows.optInt("service_sum");
						int sum = rows.optInt("sum");
						int gcSum = rows.optInt("gc_sum");
						if (serviceSum > 0 || sum > 0 || gcSum > 0) {
							dealSucRet(true);
						}
					}
					break;
			}
		}
	};
	/**
	 * 领取礼包的结果
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String giftCode = "";
			switch (msg.what) {
				case 1:
					String entityS = (String) msg.obj;
					JSONObject entity;
					try {
						entity = new JSONObject(entityS);
					} catch (JSONException e) {
						e.printStackTrace();
						entity = null;
						break;
					}

					// With ret true the code is read from rows.giftCode[0].giftcode; if that
					// lookup throws, the activation dialog still opens with an empty code. With
					// ret false the server message is toasted.
					Boolean resultBool = entity.optBoolean("ret");
					String resultMsg = entity.optString("msg");

					if (resultBool) {

						JSONObject rows = entity.optJSONObject("rows");
						JSONArray giftCodeArr = rows.optJSONArray("giftCode");
						try {
							giftCode = giftCodeArr.getJSONObject(0).getString("giftcode");

							// isCostGold was set by isCanGetGift just before getGift, so the gold
							// checker is only asked to refresh when this gift spent gold.
							if (isCostGold) {
								if (mCheckGold != null) {
									mCheckGold.checkGold();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						new ActivationCodeDialog(context, giftCode).show();

					} else {
						ToastUtil.showToast(context, resultMsg, Toast.LENGTH_SHORT);
					}
					break;
				case 2:
					ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
					break;
			}
		}
	};

	public GamesFrag() {
	}

	/**
	 * 开始一个下载的动画
	 * 横縮放和竖縮放
	 * 持续时间:300ms
	 *
	 * @param view 目标View
	 */
	private void AnimationDownloadIV(View view) {
		// Two animators pulse the view 20% wider and 10% taller and back over 300 ms; both are
		// started together so the scale changes run side by side.
		float x[] = {1.0f, 1.2f, 1.0f};
		float y[] = {1.0f, 1.1f, 1.0f};
		ObjectAnimator ax = ObjectAnimator.ofFloat(view, "scaleX", x);
		ObjectAnimator ay = ObjectAnimator.ofFloat(view, "scaleY", y);

		ax.setDuration(300);
		ay.setDuration(300);

		ax.start();
		ay.start();
	}

	/**
	 * Applies a download-service event to the cached home_cont list, MzApplication's task lists
	 * and the page. The game is found by package name in the cache; a missing cache or an unknown
	 * package drops the event.
	 */
	private void dealEventDL(DownloadUpdateEvent event) {

		String pack = event.getPackageName();
		GameListBean secondaryUser;
		secondaryUser = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
		MzApplication.secondaryUser = secondaryUser;
		if (secondaryUser == null){
			return;
		}
		ArrayList<AppGame> games = secondaryUser.getGames();
		int i=0;
		AppGame game = null;
		for (AppGame appGame :games){
			if (appGame.getAppPackName().equals(pack)){
				game = appGame;
				break;
			}
			i++;
		}

		// i equals games.size() only when the loop found no match (including an empty list), which
		// is exactly when game is still null.
		if (i == games.size()){
			if (game == null){
				return;
			}
		}

		String state = event.getStatus();
		int switchTag ;

		// On the home page the script is changeText, elsewhere changeText_subPage1; statuses other
		// than the six listed map to -1 and change nothing.
		if (webview.getUrl().equals(URL)) {
			switch (state) {
				case "begin":
					switchTag = 1;
					break;
				case "downloading":
					switchTag = 2;
					break;
				case "dled":
					switchTag = 3;
					break;
				case "installed":
					switchTag = 4;
					break;
				case "pause":
					switchTag = 0;
					break;
				case "delete":
					switchTag = 5;
					break;
				default:
					switchTag = -1;
			}

			switch (switchTag) {
				case 0:
					game.setStatusTag("pause");
					game.setFinished(event.getFinished());
					MzApplication.updateTask(game,"pause");
					setAppStatusById(game.getAppId(), "pause");
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'继续')");
					return;
				case 1:
					game.setStatusTag("downloading");
					MzApplication.downloadTasks.size();
					game.setFinished(event.getFinished());
					MzApplication.downloadTasks.size();
					MzApplication.instance.addDownloadTask(game);
					MzApplication.downloadTasks.size();
					MzApplication.updateTask(game,"downloading");
					setAppStatusById(game.getAppId(), "downloading");
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'暂停')");
					return;
				case 2:
					game.setFinished(event.getFinished());
					game.setAppLength(event.getLength());
					MzApplication.updateTask(game,null);
					setAppStatusById(game.getAppId(), "downloading");
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'暂停')");
					return;
				case 3:
					game.setStatusTag("Downloaded");
					setAppStatusById(game.getAppId(), "Downloaded");
					MzApplication.instance.removeDownloadTask(game);
					MzApplication.instance.addDownloadedTask(game);
					game.setFinished(event.getFinished());
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'安装')");
					MzApplication.currentTabIndex = game.getAppId();
					return;
				case 4:
					game.setStatusTag("installed");
					setAppStatusById(game.getAppId(), "installed");
					game.setFinished(event.getFinished());
					MzApplication.markInstalled(game.getAppPackName());
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'进入')");
					return;
				case 5:
					LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
					game.setStatusTag("normal");
					setAppStatusById(game.getAppId(), "normal");
					// Delete resets progress to zero, marks the game normal in the cache and
					// removes its task, so the next tap starts a new download.
					game.setFinished(0);
					MzApplication.instance.removeDownloadTask(game);
					webview.loadUrl("javascript:changeText(" + game.getAppId() + ",'下载')");
					return;
			}


		} else {

			switch (state) {
				case "begin":
					switchTag = 1;
					break;
				case "downloading":
					switchTag = 2;
					break;
				case "dled":
					switchTag = 3;
					break;
				case "installed":
					switchTag = 4;
					break;
				case "pause":
					switchTag = 0;
					break;
				case "delete":
					switchTag = 5;
					break;
				default:
					switchTag = -1;
			}
			switch (switchTag) {
				case 0:
					game.setStatusTag("pause");
					game.setFinished(event.getFinished());
					MzApplication.updateTask(game,"pause");
					setAppStatusById(game.getAppId(), "pause");
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'继续')");
					return;
				case 1:
					game.setStatusTag("downloading");
					game.setFinished(event.getFinished());
					MzApplication.instance.addDownloadTask(game);
					MzApplication.updateTask(game,"downloading");
					setAppStatusById(game.getAppId(), "downloading");
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'暂停')");
					return;
				case 2:
					game.setFinished(event.getFinished());
					game.setAppLength(event.getLength());
					MzApplication.updateTask(game,null);
					setAppStatusById(game.getAppId(), "downloading");
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'暂停')");
					return;
				case 3:
					game.setStatusTag("Downloaded");
					setAppStatusById(game.getAppId(), "Downloaded");
					MzApplication.instance.removeDownloadTask(game);
					MzApplication.instance.addDownloadedTask(game);
					game.setFinished(event.getFinished());
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'安装')");
					MzApplication.currentTabIndex = game.getAppId();
					return;
				case 4:
					game.setStatusTag("installed");
					setAppStatusById(game.getAppId(), "installed");
					game.setFinished(event.getFinished());
					MzApplication.markInstalled(game.getAppPackName());
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'进入')");
					return;
				case 5:
					game.setStatusTag("normal");
					setAppStatusById(game.getAppId(), "normal");
					game.setFinished(0);
					MzApplication.instance.removeDownloadTask(game);
					webview.loadUrl("javascript:changeText_subPage1(" + game.getAppId() + ",'下载')");
					return;
			}
		}
	}

	/**
	 * With true, any earlier badge is hidden and a new empty-text badge is bound to the top-end
	 * corner of the message icon and kept in badge, so onClick and the FlagHolder event can hide
	 * it later; with false only the icon image changes.
	 */
	private void dealSucRet(boolean enable) {
		if (enable) {
			if (badge != null) {
				badge.hide(false);
			}
			QBadgeView badgeView = new QBadgeView(context);
			badgeView.bindTarget(iv_msgs);
			badgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
			badgeView.setBadgeText("");

			badgeView.setBadgePadding(5, true);
			badge = badgeView;
		} else {
			iv_msgs.setImageDrawable(getResources().getDrawable(R.mipmap.message_unread));
		}
	}

	/**
	 * <p>----------------------------------------------------</p>
	 * <p>方法名：isAddForACache</p>
	 * <p>功能说明：判断添加app数据到缓存，若存在的话，则不添加,</p>
	 * <p>-----------------------------------------------------</p>
	 */
	private void isAddForACache(AppGame appGame) {
		// Adds the game to home_cont unless an entry with the same package name is already there;
		// a missing cache starts a new list holding only this game. secondaryUser is updated with
		// the cache so later status lookups see it.
		boolean notCached = true;
		GameListBean gameListBean = (GameListBean) CacheManager.get(context).getAsObject("home_cont");
		if (gameListBean == null) {
			GameListBean newList = new GameListBean();
			newList.addGame(appGame);
			CacheManager.get(context).put("home_cont", newList);
			MzApplication.secondaryUser = newList;
		} else {
			ArrayList<AppGame> appList = gameListBean.getGames();
			int size = appList.size();
			for (int i1 = 0; i1 < size; i1++) {
				if (appGame.getAppPackName().equals(appList.get(i1).getAppPackName())) {
					notCached = false;
				}
			}

			if (notCached) {
				appList.add(appGame);
				gameListBean.setGames(appList);
				CacheManager.get(context).put("home_cont", gameListBean);
				MzApplication.secondaryUser = gameListBean;
			}
		}
	}

	/**
	 * 判断是否显示重试按钮
	 */
	final void isGoneBtnRetry(Boolean hide) {
		// hide must be non-null because it is unboxed. true hides the retry button only when it is
		// showing and a network is available; false shows it only when hidden and the last page
		// has not finished successfully.
		if (hide) {
			if ((online_error_btn_retry.getVisibility() == View.VISIBLE)
					&& NetworkUtil.isNetworkAvailable(context)) {
				online_error_btn_retry.setVisibility(View.GONE);
			}
		} else {
			if ((online_error_btn_retry.getVisibility() == View.GONE) && !isFinish) {
				online_error_btn_retry.setVisibility(View.VISIBLE);
				isFinish = false;
			}
		}
	}

	/**
	 * isGone turns true the first time a non-home URL starts loading while the page is not at the
	 * top; nothing in this class resets it.
	 */
	private void isHomeURL(String url) {
		if (!(URL).equals(url)) {
			if (!isTop) {
				if (!isGone) {
					isGone = true;
				}
			}
		}
	}

	private void setMainHostTabDisPlay(String url) {

		// Only logs which of the two cases applies; no view is changed here.
		LogUtil.log(TAG, URL + "   " + url);
		if (URL.equals(url) && isConnect) {
			LogUtil.log(TAG, "主页和二级页面1");
		} else if (!URL.equals(url) && isConnect) {
			LogUtil.log(TAG, "主页和二级页面2");
		}
	}

	/**
	 * 显示下载状态
	 *
	 * @param enable
	 */
	public void showDLStatus(boolean enable) {
		// Does nothing while the counter icon is hidden; true shows the active download icon and
		// pulses it, false shows the done icon.
		if (iv_nums.getVisibility() == View.VISIBLE) {
			if (enable) {
				iv_nums.setImageResource(R.mipmap.icon_download);
				AnimationDownloadIV(iv_nums);
			} else {
				iv_nums.setImageResource(R.mipmap.icon_download_done);
			}
		}
	}

	/**
	 * <p>----------------------------------------------------</p>
	 * <p>方法名：showDownloadNum</p>
	 * <p>功能说明：显示下载数字</p>
	 * <p>-----------------------------------------------------</p>
	 */
	private void showDownloadNum() {
		// The number is the size of MzApplication.downloadTasks at call time; it is refreshed from
		// onUpdate, initChildrenViews and a GOTO_DOWNLOAD result.
		int downloadNum = MzApplication.downloadTasks.size();
		if (iv_nums == null) {
            LogUtil.log("首页碎片--->", "IOC注入失败");
        }

		iv_nums.setNum(downloadNum);
	}

	/**
	 * Ends whichever pull gesture is running; called after page finish, load errors and onPause so
	 * the spinner does not stay visible.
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
	 * 执行下载动作
	 *
	 * @param appGame 某个App
	 */
	public void doBaseStatus(AppGame appGame) {
		// Acts on a tap on a game's button according to its current status: downloading pauses,
		// normal starts, pause resumes, installed launches the app and Downloaded opens the
		// installer for the APK.
		int id = appGame.getAppId();
		String status = getAppStatusByPageName(appGame.getAppPackName());
		LogUtil.log(TAG, "doBaseStatus状态  " + status);
		int switchTag;
		PrefsHelper prefs = new PrefsHelper(context);

		// On the home page only changeText runs; on other pages both changeText and
		// changeText_subPage1 run so either script layer shows the new label.
		if (webview.getUrl().equals(URL)) {
			switch (status) {
				case "normal":
					switchTag = 1;
					break;
				case "downloading":
					switchTag = 2;
					break;
				case "installed":
					switchTag = 3;
					break;
				case "Downloaded":
					switchTag = 4;
					break;
				case "pause":
					switchTag = 0;
					break;
				default:
					switchTag = -1;
			}
			switch (switchTag) {
				case 2:
					LogUtil.log(AppConstants.appName, "暂停下载");
					appGame.setStatusTag("pause");
					ApiClient.startDownloadService(context, "ACTION_PAUSE", appGame);
					ToastUtil.showToast(context, "暂停下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					setAppStatusById(id, "pause");
					MzApplication.updateTask(appGame,"pause");
					webview.loadUrl("javascript:changeText(" + id + ",'继续')");
					return;
				case 1:
					// With the saveflow preference on (default true), starting is refused on a
					// network type of 2G_3G_4G or an empty type, before any state changes.
					if (prefs.getBoolean("saveflow", true)) {
						String networkType = NetworkUtil.getNetworkType(context);
						if (networkType.equals("2G_3G_4G")) {
							ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
							return;
						} else if (networkType.equals("")) {
							ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
							return;
						}
					}
					LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
					appGame.setStatusTag("downloading");
					MzApplication.instance.addDownloadTask(appGame);
					MzApplication.updateTask(appGame,"downloading");
					ApiClient.startDownloadService(context, "ACTION_START", appGame);
					ToastUtil.showToast(context, "下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new SignEvent(true));
					webview.loadUrl("javascript:changeText(" + id + ",'暂停')");
					setAppStatusById(id, "downloading");
					return;
				case 0:
					if (prefs.getBoolean("saveflow", true)) {
						String networkType = NetworkUtil.getNetworkType(context);
						if (networkType.equals("2G_3G_4G")) {
							ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
							return;
						} else if (networkType.equals("")) {
							ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
							return;
						}
					}
					// Resuming restarts the service but does not add the game to downloadTasks
					// again, unlike a fresh start.
					appGame.setStatusTag("downloading");
					LogUtil.log(AppConstants.appName, "继续下载");
					ToastUtil.showToast(context, "继续下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					ApiClient.startDownloadService(context, "ACTION_START", appGame);
					webview.loadUrl("javascript:changeText(" + id + ",'暂停')");
					setAppStatusById(id, "downloading");
					MzApplication.updateTask(appGame,"downloading");
					return;
				case 3:
					LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
					MzApplication.instance.removeDownloadTask(appGame);
					MzApplication.instance.addDownloadedTask(appGame);
					setAppStatusById(id, "installed");
					webview.loadUrl("javascript:changeText(" + id + ",'进入')");
					NetworkUtil.launchApp(context, appGame.getAppPackName());
					return;
				// Downloaded: the game is marked installed in MzApplication before the installer
				// is opened on the APK path derived from the download URL.
				case 4:
					setAppStatusById(id, "Downloaded");
					MzApplication.markInstalled(appGame.getAppPackName());
					webview.loadUrl("javascript:changeText(" + id + ",'安装')");
					MzApplication.currentTabIndex = appGame.getAppId();
					NetworkUtil.installApk(context, ApkUtil.getApkPath(appGame.getAppDownlUrl()));
					return;
			}


		} else {

			switch (status) {
				case "normal":
					switchTag = 1;
					break;
				case "downloading":
					switchTag = 2;
					break;
				case "installed":
					switchTag = 3;
					break;
				case "Downloaded":
					switchTag = 4;
					break;
				case "pause":
					switchTag = 0;
					break;
				default:
					switchTag = -1;
			}

			switch (switchTag) {
				case 2:
					LogUtil.log(AppConstants.appName, "暂停下载");
					appGame.setStatusTag("pause");
					ApiClient.startDownloadService(context, "ACTION_PAUSE", appGame);
					ToastUtil.showToast(context, "暂停下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					setAppStatusById(id, "pause");
					MzApplication.updateTask(appGame,"pause");
					webview.loadUrl("javascript:changeText(" + id + ",'继续')");
					webview.loadUrl("javascript:changeText_subPage1(" + id + ",'继续')");
					return;
				case 1:
					if (prefs.getBoolean("saveflow", true)) {
						String networkType = NetworkUtil.getNetworkType(context);
						if (networkType.equals("2G_3G_4G")) {
							ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
							return;
						} else if (networkType.equals("")) {
							ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
							return;
						}
					}
					LogUtil.log(AppConstants.appName, "jinpinPlayAdapter/onUpdate:下载开始");
					setAppStatusById(id, "downloading");
					appGame.setStatusTag("downloading");
					MzApplication.instance.addDownloadTask(appGame);
					MzApplication.updateTask(appGame,"downloading");
					ApiClient.startDownloadService(context, "ACTION_START", appGame);
					ToastUtil.showToast(context, "下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					EventBus.getDefault().post(new SignEvent(true));
					webview.loadUrl("javascript:changeText(" + id + ",'暂停')");
					webview.loadUrl("javascript:changeText_subPage1(" + id + ",'暂停')");
					return;
				case 0:
					if (prefs.getBoolean("saveflow", true)) {
						String networkType = NetworkUtil.getNetworkType(context);
						if (networkType.equals("2G_3G_4G")) {
							ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
							return;
						} else if (networkType.equals("")) {
							ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
							return;
						}
					}
					appGame.setStatusTag("downloading");
					LogUtil.log(AppConstants.appName, "继续下载");
					ToastUtil.showToast(context, "继续下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
					ApiClient.startDownloadService(context, "ACTION_START", appGame);
					webview.loadUrl("javascript:changeText(" + id + ",'暂停')");
					webview.loadUrl("javascript:changeText_subPage1(" + id + ",'暂停')");
					setAppStatusById(id, "downloading");
					MzApplication.updateTask(appGame,"downloading");
					return;
				case 3:
					LogUtil.log(AppConstants.appName, "GameActivity安装完毕");
					MzApplication.instance.removeDownloadTask(appGame);
					MzApplication.instance.addDownloadedTask(appGame);
					setAppStatusById(id, "installed");
					webview.loadUrl("javascript:changeText(" + id + ",'进入')");
					webview.loadUrl("javascript:changeText_subPage1(" + id + ",'进入')");
					NetworkUtil.launchApp(context, appGame.getAppPackName());
					return;
				case 4:
					setAppStatusById(id, "Downloaded");
					MzApplication.markInstalled(appGame.getAppPackName());
					webview.loadUrl("javascript:changeText(" + id + ",'安装')");
					webview.loadUrl("javascript:changeText_subPage1(" + id + ",'安装')");
					MzApplication.currentTabIndex = appGame.getAppId();
					NetworkUtil.installApk(context, ApkUtil.getApkPath(appGame.getAppDownlUrl()));
					return;
			}
		}
	}

	/**
	 * 通过包名 判断是否安装
	 *
	 * @param putPackName 包名
	 * @return 状态 字符串
	 */
	public String getAppStatusByPageName(String putPackName) {
		// Status is resolved in order: a match in installedGames gives installed, then the tag of
		// the matching home_cont entry, else normal. A NullPointerException during the lookup, for
		// instance from a null package name, also ends in normal.
		try {
			if (MzApplication.installedGames.size() > 0) {
				for (int j = 0; j < MzApplication.installedGames.size(); j++) {
					if (putPackName.equals(MzApplication.installedGames.get(j).getAppPackName())) {
						return "installed";
					}
				}
			}

			Object objectFromCache = CacheManager.get(context).getAsObject("home_cont");
			if (objectFromCache != null) {
				GameListBean gameListBean = (GameListBean) objectFromCache;
				int size = gameListBean.getGames().size();
				for (int i1 = 0; i1 < size; i1++) {
					AppGame appGame = gameListBean.getGames().get(i1);
					if (putPackName.equals(appGame.getAppPackName())) {
						LogUtil.log(TAG, "getAppStatusByID" + appGame.getStatusTag());
						return appGame.getStatusTag();
					}
				}
			}
		} catch (NullPointerException e1) {
			e1.printStackTrace();
		}
		return "normal";
	}

	/**
	 * True only after a page finished while isSuccess was set.
	 */
	public boolean getFragStaus() {
		return isFinish;
	}

	/**
	 * 领取礼包
	 */
	public void getGift(String giftid) {
		// Requests the gift code for giftid as the stored user, whose UserInfo must exist; the
		// reply goes to mHandler. The sign is the MD5 of the account name followed by a fixed
		// string, and is left out if MD5 is unavailable.
		this.giftId = giftid;
		Map<String, String> params = new HashMap<>();
		String username = UserManager.getUserInfo(context).getAccount();

		params.put("id", String.valueOf(giftid));
		params.put("username", username);
		params.put("deviceId", NetworkUtil.getDeviceId());
		try {
			params.put("sign", Md5Util.md5(username + "SIGN_KEY_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		HttpUtils.getForm("https://game.example/plat/api2/gift/findCode", params, new HandlerStringCallback(mHandler));
	}

	public void goDownLoadGame(final AppGame appGame) {

		// On wifi, or once MzApplication.flagX is set, the action runs at once; otherwise a dialog
		// asks first, and its confirm button runs the action and sets flagX so later calls skip
		// the dialog while it stays set.
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (NetworkUtil.getNetworkType(context) == "wifi") {
				doBaseStatus(appGame);
			} else {
				if (MzApplication.flagX) {      // 执行下载
					doBaseStatus(appGame);
				} else {
					final Dialog dialog = new Dialog(context, R.style.MyDialog);
					dialog.setCancelable(true);
					View contentView = LayoutInflater.from(context).inflate(
							R.layout.usingofflowdialog, null);
					dialog.setContentView(contentView);

					Button cancle_btn = (Button) contentView.findViewById(R.id.cancle_btn);
					cancle_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button ok_btn = (Button) contentView.findViewById(R.id.ok_btn);
					ok_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							doBaseStatus(appGame);    // 执行下载
							MzApplication.flagX = true;  // 记录下允许使用移动网络下载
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

	/**
	 * 解析是否实名认证成功或失败
	 */
	public void goRecognition() {
		// Queries the real-name status for the stored account and MzApplication.gameId; the reply
		// goes to mHandlerReg. A stored UserInfo is needed, which initRootView and onResume check
		// before calling.
		UserInfo userInfo = UserManager.getUserInfo(context);
		Map<String, String> map = new HashMap<>();
		map.put("username", userInfo.getAccount());
		String str = "SIGN_SALT_PLACEHOLDER" + userInfo.getAccount();
		map.put("sign", Md5Util2.md5(str));
		map.put("game_id", MzApplication.gameId);
		HttpUtils.getForm(AppConstants.realNameAuthUrl, map, new HandlerStringCallback(mHandlerReg));

	}

	@Override
	public void initChildrenViews() {
		LogUtil.log(TAG, "初始化游戏（首页）数据");
		// When flagS is set the unread-message counts are fetched into mMsgHandler, which may add
		// the badge.
		if (MzApplication.flagS) {
			UserInfo userInfo = UserManager.getUserInfo(context);
			ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), mMsgHandler);
		}

		showDownloadNum();

		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		ll_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ActivityNavigator.startActivity(context, SearchActivity.class, null);
			}
		});

		iv_nums.setOnClickListener(this);
		iv_msgs.setOnClickListener(this);

		// Retry probes the current page again, or URL if nothing has loaded. The probe runs on its
		// own thread, so the isConnect test and the cache choice below use the previous probe's
		// result: no cache on wifi, cache first otherwise.
		online_error_btn_retry.setOnClickListener(new OnClickListener() {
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
				if (NetworkUtil.getNetworkType(context) == "wifi") {
					webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				} else {
					webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
			}
		});

		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, "当前网络不可用", Toast.LENGTH_SHORT);
		}

		// initWebviewSetting ends by probing URL, so the first page load starts here.
		initWebviewSetting();

	}

	@Override
	public void initData() {
		super.initData();

	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		// Registers this instance as MzApplication.gamesFrag and requires the host activity to
		// implement FragmentCallback, throwing ClassCastException otherwise; onStart later calls
		// onFragmentSelected through it.
		if (UserManager.getUserInfo(context) != null){
			goRecognition();
		}
		MzApplication.gamesFrag = this;
		if (!(context instanceof FragmentCallback)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.mBackHandledInterface = (FragmentCallback) context;
		}
		return inflater.inflate(R.layout.fragment_profile, null, false);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void initWebviewSetting() {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAppCacheEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");

		// File downloads started by the page are handed to DownloadStartListener rather than
		// handled inside the WebView.
		webview.setDownloadListener(new DownloadStartListener());

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);    // 缓存模式


		webview.setmOnScrollChangeListener(new MyCacheWebView.OnScrollChangeListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// isTop is true only while the home URL is scrolled to the very top; any other
				// page or offset clears it.
				if (webview.getScrollY() == 0 && URL.equals(webview.getUrl())) {
					isTop = true;
				} else {
					isTop = false;
				}
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage cmsg) {

				return super.onConsoleMessage(cmsg);
			}

			@Override
			public boolean onJsAlert(WebView arg0, String arg1, String arg2,
									 JsResult arg3) {

				return super.onJsAlert(arg0, arg1, arg2, arg3);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);

			}
		});
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				// Every resource load, including images and scripts, overwrites ReqUrl, so it
				// holds the latest request rather than the page URL.
				ReqUrl = url;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.log("onPageFinished--->", url);
				// The loading animation is hidden on every finish; isSuccess, which error
				// callbacks may have cleared during the load, decides whether retry is shown and
				// isFinish set.
				lv_loading_anim.setVisibility(View.GONE);
				if (!isSuccess) {
					isFinish = false;
					isGoneBtnRetry(false);
				} else {
					isFinish = true;
					isGoneBtnRetry(true);
				}
				stopRefresh();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtil.log("onPageStarted--->", url);

				lv_loading_anim.setVisibility(View.VISIBLE);
				// Each new load starts as successful so an error from an earlier page does not
				// keep the retry button up.
				isSuccess = true;
				setMainHostTabDisPlay(url);
				isHomeURL(url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Errors of sub-resources such as images are ignored; only a failed main page
				// clears isSuccess and shows retry.
				if (!request.isForMainFrame()) return;
				isSuccess = false;
				isGoneBtnRetry(false);
				stopRefresh();
			}


			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.log(TAG, "shouldOverrideUrlLoading");
				// Each URL is first rewritten by replaceNewMobileToWeb. Every path returns true,
				// so the WebView never follows a link by itself; pages load only through explicit
				// loadUrl calls or a successful probe.
				String pageUrl = replaceNewMobileToWeb(url);

                if (pageUrl.contains("webApp/info")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("URL", pageUrl);
                    bundle.putString("RegStatus", RegStatus);
					bundle.putString("forceAuthen", forceAuthen);
                    ActivityNavigator.startActivityWithBundle(context, NewH5DetailsPageActivity.class, bundle);
                    return true;
                }


				// Any URL other than the home page opens GameH5DetailsPageActivity, so the checks
				// below only ever see a URL equal to URL.
				if (!pageUrl.equals(URL)) {
					Bundle bundle = new Bundle();
					bundle.putString("URL", pageUrl);
					bundle.putString("RegStatus", RegStatus);
					bundle.putString("forceAuthen", forceAuthen);
					ActivityNavigator.startActivityWithBundle(context, GameH5DetailsPageActivity.class, bundle);
					return true;
				}

				// With the value of URL shown above, none of the loginOut, weixin or mzact tests
				// match, and a home-page link ends in the final else, which probes it again.
				if (pageUrl.endsWith("loginOut.do") && MzApplication.flagS) {
					LogUtil.logError("shouldOverride", "loginOut");
					isLogoutclick = true;
					WebUtil.handleLogout(context);
					view.loadUrl(pageUrl);
					return true;
				}

				if (pageUrl.startsWith("weixin://wap/pay?")) {
					if (WeixinUtil.isWeixinInstalled(context)) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(pageUrl));
						startActivity(intent);
					} else {
						ToastUtil.showToast(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT);
					}

					return true;
				}

				if (pageUrl.contains("mzact") && !pageUrl.endsWith("mzact") && !isLogoutclick) {
					LogUtil.log("是否登陆--->", MzApplication.flagS + " " + MzApplication.pendingPackage + " " + MzApplication.userId);
					if (MzApplication.flagS) {
						view.loadUrl(WebUtil.buildLoginUrl(pageUrl, context));
					} else {
						MzApplication.channelId = pageUrl;
						ActivityNavigator.startActivityForResult(context, LoginActivity.class, 14);
					}
					return true;
				}

				if (pageUrl.contains("mzact")) {
					if (MzApplication.flagS) {
						// 已登陆
						String loginUrl;
						if (!pageUrl.contains("back_url")) {
							loginUrl = WebUtil.buildLoginUrl(pageUrl, context);
							LogUtil.log("shouldOverride", "url==" + loginUrl);
							view.loadUrl(loginUrl);
						} else {
							view.loadUrl(pageUrl);
						}
						return true;
					} else {
						if (pageUrl.contains("mzact")) {
							if (!MzApplication.flagS) {//未登陆
								LogUtil.logError("shouldOverride", "退出后再次进入");
								view.loadUrl(pageUrl);
								return true;
							}

						}
					}
				} else {
					// The page is reloaded through a ConnectTestThread probe instead of direct
					// navigation.
					LogUtil.log(TAG, "tryConnect  b");
					tryConnect(pageUrl);
					return true;
				}

				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Older callback without a request object: every error counts, the failing URL is
				// recorded and retry is shown.
				isSuccess = false;
				FailingUrl = failingUrl;
				isGoneBtnRetry(false);
				stopRefresh();
			}

		});

		webview.setVerticalScrollBarEnabled(false);
		// Page scripts reach Contact as ContactJS; its @JavascriptInterface methods are called on
		// a WebView background thread, which is why most of them post work to the UI thread.
		webview.addJavascriptInterface(new Contact(), "ContactJS");  // 把Java对象暴露给Js脚本使用。
		LogUtil.log(TAG, "tryConnect  a");
		tryConnect(URL);// 请求游戏页面

	}

	/**
	 * giftRule is tested by substring: containing 1 requires a bound phone (getBindStatus equal to
	 * true), containing 2 requires at least costGold gold. Example: rule 12 with cost 50 and 80
	 * gold on a bound phone sets isCostGold and sends the request; with 30 gold it toasts and
	 * returns false. Without flagS the login screen opens. True means only that the request was
	 * sent.
	 */
	public boolean isCanGetGift(String giftId, String giftRule, int costGold) {
		if (MzApplication.flagS) {   //已登录
			if (giftRule.contains("1")) {      // 判断是否需要绑定手机
				if (giftRule.contains("2")) {   // 判断是否需要消耗金币
					if (UserManager.getUserInfo(context).getBindStatus().equals("true")
							&& UserManager.getUserInfo(context).getGoldAccount() >= costGold) {   //手机是否绑定了、金币是否充足
						isCostGold = true;
						getGift(giftId);
						return true;
					} else {
						ToastUtil.showToast(context, "未绑定手机或者金币不足", Toast.LENGTH_SHORT);
						return false;
					}
				} else {    //不需要消耗金币
					if (UserManager.getUserInfo(context).getBindStatus().equals("true")) {
						isCostGold = false;
						getGift(giftId);
						return true;
					} else {        // 手机没绑定
						try {
							// Posted to the UI thread because this method is reached from the
							// JavaScript bridge through isGetGift.
							context.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									new BindPhoneDialog(context, 0).show(); // 绑定手机
								}
							});
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						return false;
					}
				}

			} else {        // 不需要绑定手机
				if (giftRule.contains("2")) {   // 判断是否需要消耗金币
					if (UserManager.getUserInfo(context).getGoldAccount() >= costGold) {
						isCostGold = true;
						getGift(giftId);
						return true;
					} else {    // 金币不足
						ToastUtil.showToast(context, "金币不足", Toast.LENGTH_SHORT);
						return false;
					}
				} else {    //不需要消耗金币
					isCostGold = false;
					getGift(giftId);
					return true;
				}
			}
		} else {      // 未登录
			ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. For GOFORSTATUS data must be non-null; the status is queried
		// again and authenResult is replayed to mHandlerDialog as an empty message, whose obj is
		// null so no JSON is parsed.
		Activity context = GamesFrag.this.context;
		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
				case GOTO_DOWNLOAD:
					showDownloadNum();
					break;
				case GOTO_MY_MSG:
					if (MzApplication.flagS) {
						UserInfo userInfo = UserManager.getUserInfo(context);
						ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), mMsgHandler);
					}

					break;
				case GOFORSTATUS:
					goRecognition();        // 实名认证
					authenResult = data.getStringExtra("authenResult");    // 实名认证过程
					mHandlerDialog.sendEmptyMessage(1);
					break;
			}
		}
	}

	/**
	 * Returns true when the back press is used here. With history: while ReqUrl equals URL nothing
	 * happens; after a logout click on a page whose URL contains activity it goes two entries back
	 * and clears isLogoutclick; otherwise one step back. Without history it returns false so the
	 * host handles back.
	 */
	public boolean onBackPressed() {

        /*若有历史浏览记录，执行回退页面并返回true；若没有，返回false*/
		if (webview.canGoBack()) {
			if (ReqUrl.equals(URL)) {
				LogUtil.log(TAG, "------1");
				return true;
			} else if (webview.getUrl().contains("activity") && isLogoutclick && !MzApplication.flagS) {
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
		return false;
	}

	@Override
	public void onClick(View v) {
		// Handles the counter and message icons registered in initChildrenViews; the message icon
		// hides the badge and opens messages when flagS is set, and opens login otherwise.
		switch (v.getId()) {
			case R.id.iv_buttom_nums:
				ActivityNavigator.startActivity(context, DownloadActivity.class, null);
				break;
			case R.id.iv_back:
				webview.goBack();
				break;
			case R.id.iv_msgs:
				if (MzApplication.flagS) {
					if (badge != null) {
						badge.hide(true);
					}
					ActivityNavigator.startActivity(context, UserMsgActivity.class, null);
				} else {
					ActivityNavigator.startActivity(context, LoginActivity.class, null);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered until onDestroy, so the @Subscribe methods receive Placeholder events and the
		// sticky FlagHolder, including one posted before registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		// The clients are detached first so no page callback reaches the fragment while the
		// WebView is cleared and destroyed.
		if (webview != null) {
			webview.setWebChromeClient(null);
			webview.setWebViewClient(null);
			webview.clearHistory();
			webview.clearCache(true);//清除网页访问留下的缓存
			//由于内核缓存是全局的因此这个方法不仅仅针对webview而是针对整个应用程序
			webview.freeMemory();
			webview.onPause();
			webview.destroy();
		}

		super.onDestroyView();
	}

	@Subscribe
	public void onEvent(Placeholder event) {
		if (event != null) {
			// Any non-null Placeholder event probes and reloads the home page.
			tryConnect(URL);
		}
	}

	@Override
	public void onLoadMore() {
		// Asks the page script pullUp for more content; the page can end the spinner through
		// cancelRefresh, and a one-shot Timer clears it after 6000 ms regardless.
		if (webview != null) {
			final Timer loadMoreTimer = new Timer();
			loadMoreTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cancelling inside the task stops the Timer's thread after this single run.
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
		if (webview != null) {
			webview.onPause();
		}
		stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Asks the page script pulluploading to refresh; a one-shot Timer ends the refresh spinner
		// after 6000 ms if it is still showing.
		if (webview != null) {
			LogUtil.log("下拉刷新", "---->");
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
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webview.loadUrl("javascript:pulluploading()");
					}
				});
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		// Each resume queries the real-name status when a user is stored and reloads installed
		// games; flagY is consumed once to refresh secondaryUser from the home_cont cache.
		super.onResume();
		if (webview != null) {
			webview.onResume();
		}
		if (UserManager.getUserInfo(context) != null){
			goRecognition();
		}
		MzApplication.instance.loadInstalledGames();
		if (MzApplication.flagY) {
			MzApplication.flagY = false;
			Object cached = CacheManager.get(context).getAsObject("home_cont");
			if (cached != null) {
				GameListBean secondaryUser = (GameListBean) cached;
				MzApplication.secondaryUser = secondaryUser;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// mBackHandledInterface is set in initRootView, which must have run before this.
		mBackHandledInterface.onFragmentSelected(this);
	}

	@Override
	public void onUpdate(BaseEvent event) {
		LogUtil.log("GameFrag_Update", "....onUpdate....");

		// Every event refreshes the counter; a SignEvent toggles the download icon and a
		// DownloadUpdateEvent is applied to cache and page.
		showDownloadNum();
		if (event instanceof SignEvent) {
			LogUtil.log(AppConstants.appName, "收到下载提示消息，显示下载提示event:" + event.toString());
			boolean isShow = ((SignEvent) event).isShow();
			showDLStatus(isShow);
		}
		if (event instanceof DownloadUpdateEvent) {
			dealEventDL((DownloadUpdateEvent) event);
		}
	}

	/**
	 * If newMobile appears anywhere, every occurrence is replaced by webApp, e.g. a path
	 * /newMobile/info?id=3 becomes /webApp/info?id=3, which shouldOverrideUrlLoading routes to
	 * NewH5DetailsPageActivity. A match always has one group equal to newMobile, so the inner
	 * checks hold whenever the pattern matches; other URLs are returned unchanged.
	 */
	public String replaceNewMobileToWeb(String murl) {
		String REG_FORMAT = ".*(newMobile).*";
		String URL_HEAD = "newMobile";
		String URL_SUCCESSOR = "webApp";
		Pattern pattern;
		Matcher matcher;
		pattern = Pattern.compile(REG_FORMAT);
		matcher = pattern.matcher(murl);
		try {
			if (matcher.matches()) {
				if (matcher.groupCount() == 1) {
					if (matcher.group(1).equals(URL_HEAD)) {
						murl = murl.replace(URL_HEAD, URL_SUCCESSOR);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return murl;
	}

	/**
	 * 通过ID 设置App包的状态
	 *
	 * @param id  App的ID
	 * @param str 状态
	 */
	public void setAppStatusById(int id, String str) {

		// secondaryUser is replaced by the cached object first, then the first game with this id
		// gets the new tag and the whole list is written back. A missing cache stores nothing; an
		// unknown id rewrites the cache unchanged.
		GameListBean secondaryUser;
		secondaryUser = (GameListBean) CacheManager.get(context)
				.getAsObject("home_cont");
		MzApplication.secondaryUser = secondaryUser;

		if (MzApplication.secondaryUser == null) {
			return;
		}

		ArrayList<AppGame> games = MzApplication.secondaryUser.getGames();
		int length = games.size();
		AppGame game;
		for (int i = 0; i < length; i++) {
			game = games.get(i);
			if (id == (game.getAppId())) {
				game.setStatusTag(str);
				games.set(i, game);
				break;
			}
		}

		MzApplication.secondaryUser.setGames(games);
		CacheManager.get(context).put("home_cont",
				MzApplication.secondaryUser);
	}

	public void setWebViewLoading() {

		// Loads URL directly, without a probe, unless it is already the current page; a null
		// webview first triggers initChildrenViews.
		if (webview == null) {
			initChildrenViews();
		}
		if (webview != null){
			if (!URL.equals(webview.getUrl())) {
				LogUtil.log(TAG, "初始化webview");
				try {
					context.runOnUiThread(new Runnable() {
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
	}

	/**
	 * <p>----------------------------------------------------</p>
	 * <p>方法名：showSubmitDialog</p>
	 * <p>功能说明：认证填写信息</p>
	 * <p>-----------------------------------------------------</p>
	 */
	public void showSubmitDialog() {
		// dialogSubmt is replaced on each call and later closed by mHandlerDialog. The back icon
		// and the dismiss listener set RegStatus to beginCollectData when forceAuthen is yes and
		// to empty otherwise; the listener leaves a non-empty status as it is.
		dialogSubmt = new Dialog(context, R.style.MyDialog);
		dialogSubmt.setCancelable(true);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.progressdialog_submit_realname1, null);

		ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
		Button tv_recognition = (Button) contentView.findViewById(R.id.tv_recognition);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("yes".equals(forceAuthen)) {
					RegStatus = "beginCollectData";
					dialogSubmt.dismiss();
				} else {
					RegStatus = "";
					dialogSubmt.dismiss();
				}
			}
		});

		tv_recognition.setOnClickListener(new OnClickListener() {//跳转到实名认证页面
			@Override
			public void onClick(View v) {
				// Opens the real-name form with request code 16.
				ActivityNavigator.startActivityForResult(context, SafetyCenterActivity_fromDialog.class, 16);
			}
		});

		dialogSubmt.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// a status already set by mHandlerDialog or iv_back stays
				if (RegStatus != null && RegStatus.length() > 0) {
					return;
				}
				if ("yes".equals(forceAuthen)) {
					RegStatus = "beginCollectData";
					dialogSubmt.dismiss();
				} else {
					RegStatus = "";
					dialogSubmt.dismiss();
				}
			}
		});
		dialogSubmt.setContentView(contentView);
		dialogSubmt.show();
	}

	/**
	 * <p>----------------------------------------------------</p>
	 * <p> 方法名：showSuccessDialog</p>
	 * <p> 功能说明：认证成功dialog显示</p>
	 * <p> ----------------------------------------------------</p>
	 */
	public void showSuccessDialog() {
		// Shown by mHandlerDialog when the result is 1; its back icon only closes it.
		dialogSuccess = new Dialog(context, R.style.MyDialog);
		dialogSuccess.setCancelable(true);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.progressdialog_submit_realname_32215, null);
		ImageView iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSuccess.dismiss();
			}
		});

		dialogSuccess.setContentView(contentView);
		dialogSuccess.show();
	}

	/**
	 * <p>----------------------------------------------------</p>
	 * <p>方法名：tryConnect</p>
	 * <p>功能说明：尝试连接</p>
	 * <p>-----------------------------------------------------</p>
	 */
	public void tryConnect(String url) {
		// Without a network the failed state and a toast are shown at once, yet a probe still
		// starts and its fail task sets the same flags. Each call starts a separate thread, so
		// several probes can overlap and the last to finish decides isConnect.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			LogUtil.log(TAG, "没有网络");
			isConnect = false;
			isSuccess = false;
			ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
			isGoneBtnRetry(false);
			lv_loading_anim.setVisibility(View.GONE);
		}
		// 测试网络
		isStop = false;
		new ConnectTestThread(this, url).start();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(FlagHolder flagHolder) {
		// Delivered on the main thread; a false flag while flagS is set hides the message badge.
		if (flagHolder != null && !flagHolder.getFlag() && MzApplication.flagS) {
			if (badge != null) {
				badge.hide(true);
			}
		}

	}

	/**
	 * Methods called by page JavaScript through ContactJS. Those touching views, dialogs or the
	 * WebView post to context.runOnUiThread; those that only read state return directly to the
	 * script.
	 */
	public class Contact {

		@JavascriptInterface
		public void log(String tag, String msg) {
			LogUtil.log(TAG, "log");
			LogUtil.logError(tag, msg);
		}

		/**
		 * 0.初始化状态
		 *
		 * @param packageName 包名
		 * @return 返回Java页面的游戏状态
		 */
		@JavascriptInterface
		public String initGame(String appid, String packageName) {
			// Reports a game's status to the page: installed if its package is in installedGames,
			// else the home_cont tag after MzApplication.syncInstalledState has adjusted the list,
			// written back only when installedStateChanged is set, else normal.
			int i = 0;
			if (MzApplication.installedGames.size() > 0) {
				for (i = 0; i < MzApplication.installedGames.size(); i++) {
					if (MzApplication.installedGames.get(i).getAppPackName().equals(packageName)) {
						return "installed";
					}
				}
			}

			final Object objectFromCache = CacheManager.get(context).getAsObject("home_cont");
			if (objectFromCache != null) {
				MzApplication.secondaryUser = (GameListBean) objectFromCache;
				ArrayList<AppGame> lists = MzApplication.secondaryUser.getGames();
				MzApplication.syncInstalledState(lists);
				if (MzApplication.installedStateChanged){
					MzApplication.secondaryUser.setGames(lists);
					CacheManager.get(context).put("home_cont", MzApplication.secondaryUser);
				}
				for (int i1 = 0; i1 < lists.size(); i1++) {
					AppGame appGame = lists.get(i1);
					if (packageName.equals(appGame.getAppPackName())) {
						LogUtil.log("AppGame--->",appGame.toString());
						return appGame.getStatusTag();
					}
				}
			}

			return "normal";
		}

		/**
		 * 1、领取礼包
		 *
		 * @param serviceId 礼包ID
		 * @param rule      礼包规则
		 * @return 是否成功 领取礼包
		 */
		@JavascriptInterface
		public boolean isGetGift(String serviceId, final String rule, final int costMoney) {
			// Returns the result of isCanGetGift: true once the claim request is sent, false when
			// a requirement or login is missing.
			LogUtil.log(TAG, "isGetGift");
			return isCanGetGift(serviceId, rule, costMoney);
		}

		/**
		 * 2.跳转登陆页面
		 */
		@JavascriptInterface
		public void turnToAppLogin() {
			LogUtil.log(TAG, "turnToAppLogin");
			ActivityNavigator.startActivityForResult(context, LoginActivity.class, 0);
		}

		/**
		 * 3.跳转充值
		 */
		@JavascriptInterface
		public void turnToChargerWeb() {
			LogUtil.log(TAG, "turnToChargerWeb");

			ActivityNavigator.startActivity(context, ChargerWebActivity.class, null);
		}

		/**
		 * 4.跳转 下载页面
		 *
		 * @param appJson app的JSON数据
		 */
		@JavascriptInterface
		public void turnToAppDownLoad(String appJson) {
			// Opens DownloadActivity on the UI thread with an appgame extra that is null.
			LogUtil.log(TAG, "turnToAppDownLoad");

			try {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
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

		/**
		 * 5.初始化顶部内容（目前不做处理）
		 *
		 * @param gameId 游戏ID
		 */
		@JavascriptInterface
		public void initTopCountent(String gameId) {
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

		/**
		 * 6.加载完成后 取消加载更多控件
		 */
		@JavascriptInterface
		public void cancelRefresh() {
			// Lets the page end the load-more spinner before onLoadMore's 6000 ms fallback.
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

		/**
		 * 8.跳转 实名认证
		 */
		@JavascriptInterface
		public void turnToRecognize() {
			LogUtil.log(TAG, "turnToRecognize");
			ActivityNavigator.startActivity(context, SafetyCenterActivity.class, null);
		}

		/**
		 * 9.点击 游戏／应用页面的下载按钮，将游戏信息传回主应用
		 */
		@JavascriptInterface
		public void downLoadGame(final String json) {
			// Parses the game JSON on the UI thread, adds it to home_cont if its package is new,
			// then runs the same flow as a native tap; the caching comes first because
			// setAppStatusById only updates games already in the cache. Invalid JSON is only
			// logged.
			LogUtil.log(TAG, "downLoadGame" + json);
			try {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json);
							appGame = new AppGame(jsonObject);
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

		/**
		 * 10.获取当前实名认证状态
		 */
		@JavascriptInterface
		public String getRecongitionStatus(){
			LogUtil.log(TAG, "getRecongitionStatus");
			// Null until the first status reply, dialog result or showDialog call sets it.
			return RegStatus;
		}

		/**
		 * 11.弹出实名认证弹框
		 */
		@JavascriptInterface
		public void showDialog() {
			LogUtil.log(TAG, "showDialog");
			// An empty RegStatus lets the new dialog's dismiss listener fill it from forceAuthen
			// unless the back icon or mHandlerDialog sets it first.
			RegStatus = "";
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSubmitDialog();     //进行实名认证
				}
			});
		}

		/**
		 * 12点击下载 列表获取下载APP 的ID
		 */
		@JavascriptInterface
		public String[] getDownLoadAppId() {
			// Returns the ids of MzApplication.downloadedTasks as strings in list order; an empty
			// list gives an empty array.
			LogUtil.log(TAG, "getDownLoadAppId");
			ArrayList<AppGame> downloadTasks = MzApplication.downloadedTasks;
			String[] str = new String[downloadTasks.size()];
			if (downloadTasks.size() > 0) {
				for (int i = 0; i < downloadTasks.size(); i++) {
					str[i] = String.valueOf(downloadTasks.get(i).getAppId());
				}
			}

			return str;
		}

		/**
		 * 判断是否显示重试按钮
		 */
		@JavascriptInterface
		public void getHtmlContent(String content) {
			LogUtil.log(TAG, "getHtmlContent");
			// Unless the content is blank or contains either of the two error phrases, the retry
			// button is hidden, which isGoneBtnRetry(true) still only does when a network is
			// available.
			if (!content.contains("网页无法打开") && !content.contains("找不到网页")
					&& !StringUtil.isBlank(content)) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isGoneBtnRetry(true);
					}
				});
			}
		}

		/**
		 * 判断是否登陆
		 *
		 * @return 登陆、未登录 状态 true/false
		 */
		@JavascriptInterface
		public boolean isLogin() {
			LogUtil.log(TAG, "isLogin");
			return MzApplication.flagS;
		}

		/**
		 * 获取用户名
		 *
		 * @return 用户名
		 */
		@JavascriptInterface
		public String getUserName() {
			LogUtil.log(TAG, "getUserName");
			UserInfo user = UserManager.getUserInfo(context);
			// Without a stored user the page receives an empty string.
			return user == null ? "" : user.getAccount();
		}

		/**
		 * 获取用户ID
		 */
		@JavascriptInterface
		public String getUserAccountId() {
			UserInfo user = UserManager.getUserInfo(context);
			return user == null ? "" : user.getUserId();
		}

		/**
		 * 解析游戏数据并执行对应的下载动作
		 */
		@JavascriptInterface
		public void pauseGame(String json) {
			LogUtil.log(TAG, "pauseGame");
			// Runs goDownLoadGame, so pause, resume, start or install follows the game's current
			// status; unlike downLoadGame the game is not added to home_cont first.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final JSONObject finalObject = jsonObject;
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					appGame = new AppGame(finalObject);
					goDownLoadGame(appGame);
				}
			});
		}

		/**
		 * 在应用内弹出提示
		 */
		@JavascriptInterface
		public void ToastInApp(final String msg) {
			LogUtil.log(TAG, "ToastInApp");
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
		public void ReBuildTheUrl(String url) {
			// Opens H5BigPicActivity with the given URL under contUrl.
			LogUtil.log(TAG, "ReBuildTheUrl");
			Bundle bundle = new Bundle();
			bundle.putString("contUrl", url);
			ActivityNavigator.startActivity(context, H5BigPicActivity.class, bundle);
		}
	}

	/**
	 * Downloads started by the page are handed to any app that handles ACTION_VIEW for the URL;
	 * when none exists the URL is only logged.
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


}
