package com.ralreria.center.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralreria.center.activity.VideoH5DetailsPageActivity;
import com.ralreria.center.animations.LoadingView;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.views.MyCacheWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Videos tab: the H5 video page. A video opened from it goes to VideoH5DetailsPageActivity with
 * the real-name status that goRecognition last read.
 */
public class VideosFrag extends BaseFragment {

	public final String URL = "https://game.example/app/video.html";
	public String authenResult;
	public String forceAuthen;
	private String RegStatus = "";
	public MyCacheWebView webview;
	public LoadingView lv_loading_anim;
	public String FailingUrl = "";
	private boolean isFinish;

	private Handler mHandlerReg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					JSONObject regEntity = new JSONObject((String) msg.obj);
					RegStatus = regEntity.optString("result");
					forceAuthen = regEntity.optString("forceauthen");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public View initRootView(LayoutInflater inflater) {
		MzApplication.videosFrag = this;
		FrameLayout root = new FrameLayout(inflater.getContext());
		webview = new MyCacheWebView(inflater.getContext());
		root.addView(webview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		lv_loading_anim = new LoadingView(inflater.getContext());
		root.addView(lv_loading_anim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals(URL) || url.startsWith(URL + "?")) {
					return false;
				}
				Bundle bundle = new Bundle();
				bundle.putString("URL", url);
				bundle.putString("RegStatus", RegStatus);
				bundle.putString("forceAuthen", forceAuthen);
				ActivityNavigator.startActivityWithBundle(context, VideoH5DetailsPageActivity.class, bundle);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				isFinish = false;
				FailingUrl = "";
				lv_loading_anim.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isFinish = FailingUrl.isEmpty();
				lv_loading_anim.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				FailingUrl = failingUrl;
			}
		});
		if (UserManager.getUserInfo(context) != null) {
			goRecognition();
		}
		return root;
	}

	@Override
	public void initChildrenViews() {
		setWebViewLoading();
	}

	/**
	 * Whether the page finished loading without an error.
	 */
	public boolean getFragStaus() {
		return isFinish;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (context instanceof FragmentCallback) {
			((FragmentCallback) context).onFragmentSelected(this);
		}
	}

	/**
	 * Loads the page unless it is already showing.
	 */
	public void setWebViewLoading() {
		if (webview != null && (webview.getUrl() == null || !webview.getUrl().startsWith(URL))) {
			tryConnect(URL);
		}
	}

	/**
	 * Loads the url with the user's login added when logged in; without a network it only says so.
	 */
	public void tryConnect(String url) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
			return;
		}
		webview.loadUrl(MzApplication.flagS ? WebUtil.buildLoginUrl(url, context) : url);
	}

	/**
	 * Asks the server for the user's real-name status.
	 */
	public void goRecognition() {
		UserInfo userInfo = UserManager.getUserInfo(context);
		if (userInfo == null) {
			return;
		}
		Map<String, String> map = new HashMap<>();
		map.put("username", userInfo.getAccount());
		map.put("sign", Md5Util2.md5("SIGN_SALT_PLACEHOLDER" + userInfo.getAccount()));
		map.put("game_id", MzApplication.gameId);
		HttpUtils.getForm(AppConstants.realNameAuthUrl, map, new HandlerStringCallback(mHandlerReg));
	}

	/**
	 * Goes back in the page's history; false when there is none.
	 */
	public boolean onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return false;
	}
}
