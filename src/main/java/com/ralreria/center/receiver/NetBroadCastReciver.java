/*
 * Handles connectivity change broadcasts by updating shared flags in MzApplication and refreshing
 * whichever fragment is current. On loss it shows a toast and hides the current fragment's loading
 * animation. If downloads are queued, it also restores cached page data and marks each queued app
 * as paused. On reconnection it reports whether mobile data is in use. Unless the current fragment
 * reports true from getFragStaus, it then reinitializes that fragment and reloads any URL that had
 * failed. downloadCount picks the fragment type: 0 is GamesFrag, 1 is VideosFrag, 2 is PiazzaFrag.
 */
package com.ralreria.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.ralreria.center.common.MzApplication;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.fragment.PiazzaFrag;
import com.ralreria.center.fragment.VideosFrag;
import com.ralreria.center.model.GameFragBean;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;

import java.util.ArrayList;

public class NetBroadCastReciver extends BroadcastReceiver {

	
	
	/**
	 * Holds the restored game page state, or an empty GameFragBean when nothing was cached.
	 */
	private GameFragBean gameContainer;

	/**
	 * Reads cached objects by key from CacheManager. game_cont goes into gameContainer, and
	 * sub_game replaces MzApplication.allGames only when present. gift_cont goes into tertiaryUser
	 * even when it is null. Each pending download's app is then marked pause on whichever of the
	 * three fragments exist.
	 */
	public void restoreState(Context context) {
		GameListBean homeCont = (GameListBean) CacheManager.get(context)
				.getAsObject("home_cont");
		if (homeCont != null) {
		}

		Object gameCont = CacheManager.get(context).getAsObject("game_cont");
		if (gameCont != null)
			gameContainer = (GameFragBean) gameCont;
		if (gameContainer == null)
			gameContainer = new GameFragBean();

		Object subGames = CacheManager.get(context).getAsObject("sub_game");
		if (subGames != null)
			MzApplication.allGames = (ArrayList) subGames;
		GameListBean giftCont = (GameListBean) CacheManager.get(context).getAsObject(
				"gift_cont");
		MzApplication.tertiaryUser = giftCont;
		if (giftCont != null) {
			giftCont.getGames();
		}

		for (int i = 0; i < MzApplication.downloadTasks.size(); i++) {
			// 根据下载任务的appId就可以改变所有界面上的下载按钮AppInfoItemView的
			// appStatus,这样就不用记录下载任务最后追加在哪个界面了
			int appId = MzApplication.downloadTasks.get(i).getAppId();
			if (MzApplication.giftFrag != null) {
				MzApplication.giftFrag.setAppStatusById(appId, "pause");
			}
			if (MzApplication.newGameFrag != null) {
				MzApplication.newGameFrag.setAppStatusById_SubGame(appId,
						"pause");
			}
			if (MzApplication.homeFrag != null) {
				MzApplication.homeFrag.setAppStatusById(appId, "pause");
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				MzApplication.refreshCount++;
				// refreshCount counts disconnect broadcasts. Starting from 0, the first one
				// becomes 1 and runs the handling below; the second reaches 2, resets the count to
				// 0 and returns; the third runs it again. Handling therefore runs on every other
				// disconnect broadcast.
				if (MzApplication.refreshCount == 2) {
					MzApplication.refreshCount = 0;
					return;
				}
				MzApplication.netConnected = false;
				MzApplication.downloadsLoaded = true;
				ToastUtil.showToast(context, "网络已断开,请重新连接网络",
						Toast.LENGTH_SHORT);
				// The cast must match the fragment type chosen by downloadCount; a mismatch or a
				// null fragment throws, and the outer catch logs it.
				if (MzApplication.downloadCount == 0) {
					((GamesFrag) MzApplication.currentFragment).lv_loading_anim
							.setVisibility(View.GONE);
				}
				if (MzApplication.downloadCount == 1) {
					((VideosFrag) MzApplication.currentFragment).lv_loading_anim
							.setVisibility(View.GONE);
				}
				if (MzApplication.downloadCount == 2) {
					((PiazzaFrag) MzApplication.currentFragment).lv_loading_anim
							.setVisibility(View.GONE);
				}
				if (MzApplication.downloadTasks.size() > 0) {
					ToastUtil.showToast(context, "游戏下载已暂停",
							Toast.LENGTH_SHORT);
					restoreState(context);
				}
			} else {
				MzApplication.netConnected = true;
				MzApplication.gamesLoaded = true;

				ConnectivityManager connectManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectManager.getActiveNetworkInfo();
				int netType = info.getType();
				// Any non-mobile network type only shows the reconnect toast; this class sets
				// usingMobileData only to true and never clears it.
				if (info == null || netType != ConnectivityManager.TYPE_MOBILE) {
					ToastUtil.showToast(context.getApplicationContext(),
							"网络已经重连", Toast.LENGTH_SHORT);
				} else {
					MzApplication.usingMobileData = true;
					ToastUtil.showToast(context.getApplicationContext(),
							"当前使用的是数据流量", Toast.LENGTH_SHORT);
				}

				if (MzApplication.downloadCount == 0) {
					GamesFrag homeFrag = (GamesFrag) MzApplication.currentFragment;
					// A true status returns from onReceive without reinitializing the fragment; an
					// empty FailingUrl means no page needs reloading.
					if (homeFrag.getFragStaus())
						return;
					homeFrag.initChildrenViews();
					if (!homeFrag.FailingUrl.equals("")) {
						homeFrag.webview.loadUrl(homeFrag.FailingUrl);
					}
				}
				if (MzApplication.downloadCount == 1) {
					VideosFrag videosFrag = (VideosFrag) MzApplication.currentFragment;
					if (videosFrag.getFragStaus())
						return;
					videosFrag.initChildrenViews();
					if (!videosFrag.FailingUrl.equals("")) {
						videosFrag.webview.loadUrl(videosFrag.FailingUrl);
					}
				}
				if (MzApplication.downloadCount == 2) {
					PiazzaFrag giftFrag = (PiazzaFrag) MzApplication.currentFragment;
					if (giftFrag.getFragStaus())
						return;
					giftFrag.initChildrenViews();
					if (!giftFrag.FailingUrl.equals("")) {
						giftFrag.webview.loadUrl(giftFrag.FailingUrl);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
