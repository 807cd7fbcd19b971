/*
 * Splash screen that settles the startup login state and then opens MainActivity. onResume either
 * asks ApiClient for a version check whose replies come back to startHandler, or goes straight to
 * enterApp when offline. Message 1 parses the start-up reply, which may trigger auto-login and an
 * ad; 2 and 2000 enter the app; 1000 shows a message and then checks for an ad; 3000 opens the
 * main screen unless the ad was skipped. A one-second countdown on the shared Timer opens
 * MainActivity by itself, and the skip text, an ad click and back all cancel that Timer. Login
 * state lives in the static MzApplication.flagS and the cached AppGame entries "islogin" and
 * "out1".
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.InitResult;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动动画Activity
 */
public class LoadActivity extends BaseActivity{
	private static final String TAG = LoadActivity.class.getName();
	@ViewById(R.id.skip)
	public TextView skipText;
	@ViewById(R.id.adContainer)
	public LinearLayout adContainer;
	@ViewById(R.id.adView)
	public ImageView adImage;
	/**
	 * Set from the start-up reply when that reply carries checkRet; message 1000 reuses it for the
	 * ad check.
	 */
	private InitResult adInfo;
	@ViewById(R.id.splash)
	public RelativeLayout rootLayout;

	private PrefsHelper prefs;
	
	/**
	 * Ticks fire at 0, 1, 2 and 3 seconds. The first three show 3, 2 and 1, and the fourth, about
	 * three seconds in, finds 1 and opens MainActivity.
	 */
	private int countdown = 4;	// 跳过倒计时秒数
	
	/**
	 * The one Timer behind the countdown; once cancelled it cannot schedule again.
	 */
	Timer timer=new Timer();
	
	/**
	 * Keeps the countdown start in enterApp to a single run, even when several messages lead
	 * there.
	 */
	private boolean logoShown = false;
	
	private Handler startHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				LogUtil.log("启动页-------->", msg.obj.toString());
				String result = (String) msg.obj;
				try {
					handleStartPage(new JSONObject(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				skipToMain();
				break;
			case 1000:
				ToastUtil.showToast(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
				checkShowAd(adInfo);
				break;
			case 2000:
				enterApp();
				break;
			case 3000:
				if(!adSkipped) {
					LogUtil.log(TAG, "GO_MAIN");
					ActivityNavigator.startActivity(activity, MainActivity.class, null);
				}
				break;
			}
		}
		
	};
	
	
	/**
	 * Runs on the Timer thread and posts its work to the UI thread. A TimerTask can be scheduled
	 * only once, so a second startCountdown call throws IllegalStateException inside its try and
	 * only rebinds the skip listener.
	 */
	private TimerTask countdownTask = new TimerTask() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(countdown == 1) {
						countdownTask.cancel();
						ActivityNavigator.startActivity(activity, MainActivity.class, null);
					} else {
						countdown--;
						if(countdown > 0) {
							skipText.setText("跳过 "+countdown);
						}
					}
				}
			});
		}
		
	};
	
	// launch app 自动登录
	private void autoLogin() {
		LogUtil.log(TAG,"autoLogin****");
		UserInfo user = UserManager.getUserInfo(activity);
		AppGame game=new AppGame();
		// A cached "islogin" AppGame with appId 1 turns flagS on before the stored account is
		// checked.
		Object object = CacheManager.get(this).getAsObject("islogin");
		if(object != null) {
			game = (AppGame)object;
		}
		if(game.getAppId() ==  1){
			MzApplication.flagS = true;
			LogUtil.log(TAG,"autoLogin****缓存存在账号");
		}else {
			LogUtil.log(TAG,"autoLogin****缓存不存在账号");
		}
		
		
		// 用户之前已经登录过,数据库中存在账号信息
		if(user != null&& MzApplication.flagS) {
			LogUtil.log(TAG,"autoLogin****数据库存在账号");
			ApiClient.autoLogin(user, startHandler, activity);
		} else {
			
			AppGame out=new AppGame();
			out.setAppId(0);
			CacheManager.get(this).put("out1",out);
			LogUtil.log(TAG,"autoLogin****数据库不存在账号");
			MzApplication.flagS = false;
			ApiClient.init();
		}
	}
	
	/**
	 * Shows the ad when the init result has one, and otherwise takes the no-ad path through
	 * enterApp. result is dereferenced, so it must already be set.
	 */
	private void checkShowAd(InitResult result) {
		if(result.isHasAd()) {
			LogUtil.log(AppConstants.appName,"checkShowAddOrLogo****有广告显示广告");
			showAd(result.getAd());
		} else {
			LogUtil.log(AppConstants.appName,"checkShowAddOrLogo****没有广告显示，延时进入主界面");
			//无广告展示
			enterApp();
		}
	}
	
	private void loginAndCheckAd(InitResult result) {
		autoLogin();
		checkShowAd(result);
	}
	
	private void skipToMain() {
		enterApp();
	}
	
	
	/**
	 * rows with checkRet is the init result. rows without it is taken as the logged-in user, which
	 * is saved with the current time as its login date and flagS set. With no rows, a false ret
	 * clears flagS, and the server's msg is shown only when the remember-password preference is
	 * on; prefs comes from initData.
	 */
	private void handleStartPage(JSONObject json) {
		LogUtil.log(AppConstants.appName,json.toString());
		JSONObject initObj = json.optJSONObject("rows");
		if(initObj != null) {
			if(initObj.has("checkRet")) {
				adInfo = new InitResult(initObj);
				loginAndCheckAd(adInfo);
			} else {
				UserInfo user = new UserInfo(initObj);
				user.setLoginDate(System.currentTimeMillis());
				UserAccountDao dao=new UserAccountDao(activity);
				MzApplication.flagS = true;
				dao.saveAccount(user);
			}
		} 
		else {
			boolean ret = json.optBoolean("ret");
			if(!ret) {
				//启动初始化失败
				MzApplication.flagS = false;
				String msg = json.optString("msg");
				boolean remember = prefs.getBoolean("rememberPassword", false);
				if(remember) {
					ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	
	private void initPush() {
		// The static flag limits network setup to a process where it has not yet been done.
		if(!MzApplication.pushInitialized) {
			NetworkUtil.init(activity);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from AdActivity opens the main screen only when the first-ad extra is set;
		// other results leave the splash showing.
		if(resultCode == 1) {
			if(data.getBooleanExtra(AdActivity.EXTRA_FIRST_AD, false)) {
				ActivityNavigator.startActivity(activity, MainActivity.class, null);
			}
		}
	}
	
	/**
	 * Runs when a user is stored. Unless "out1" holds appId 1, it clears the active account's
	 * saved password when remember-password is off and resets "out1" to 0. It then falls back to
	 * ApiClient.init() when there is no usable account or flagS is off. The user argument is
	 * replaced by a fresh read before it is checked.
	 */
	private void checkSavedLogin(UserInfo user) {
		Object object = CacheManager.get(this).getAsObject("out1");
		AppGame game=new AppGame();
		if(object!=null) {
			game = (AppGame)object;
		}
		LogUtil.logError("red", "appID is "+game.getAppId());
		if(game.getAppId()!=1){
			UserAccountDao dao = new UserAccountDao(getApplicationContext());
			if(!prefs.getBoolean("rememberPassword", false)) {
				UserInfo saved = dao.getActiveAccount();
				saved.setPsd("");
				dao.saveAccount(saved);
			}
			
			AppGame out=new AppGame();
			out.setAppId(0);
			CacheManager.get(this).put("out1",out);
			
		    user = UserManager.getUserInfo(activity);
			if(user == null || user.getAccount() == null || !MzApplication.flagS) {
				LogUtil.log(TAG,"autoLogin****不存在账号");
				MzApplication.flagS = false;
				ApiClient.init();
			}
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The window background is cleared before super.onCreate so that only the layout's own
		// background draws.
		getWindow().setBackgroundDrawable(null);	// 去掉默认窗口背景
        super.onCreate(savedInstanceState);
		// API 19 and up get immersive flags that hide the status and navigation bars while the
		// layout fills the screen.
		if (Build.VERSION.SDK_INT >= 19) {
		      getWindow().getDecorView().setSystemUiVisibility(
		          View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		              | View.SYSTEM_UI_FLAG_FULLSCREEN);
		    }
		
		 // Application-wide lists are loaded here, before any network step in onResume.
		 MzApplication.instance.loadMetaDataIds();
		 MzApplication.instance.loadDownloadTasks();
		 MzApplication.instance.loadInstalledGames();
		 MzApplication.instance.loadDownloadedApks();
	     initPush();
    }
	
	/**
	 * 按屏幕宽度缩放bitmap，居中裁剪到view高度后设为view背景
	 */
	private void setBlurredBackground(Context context, final View target, Bitmap bmp) {
		final Point p = new Point();
		activity.getWindow().getWindowManager().getDefaultDisplay().getSize(p);
		if(bmp == null) {
			return;
		}
		// The height keeps the aspect ratio at screen width: a 720x1280 bitmap on a 1080-wide
		// screen becomes 1080x1920.
		int height = Math.round(bmp.getHeight() * p.x * 1.0f / bmp.getWidth());
		final Bitmap scaled = Bitmap.createScaledBitmap(bmp, p.x, height, false);
		// Cropping waits for pre-draw because the view's measured height is only known then. The
		// listener stays registered, so the recycled check makes later passes do nothing once the
		// source is gone.
		target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if(scaled.isRecycled()) {
					return true;
				}
				int y = target.getMeasuredHeight();
				// Trims equal bands from the top and bottom. A 1920-high bitmap in a 1600-high
				// view gives offset 160 and a 1600-high result, and a taller view gives offset 0
				// and the full bitmap.
				int offset = Math.max(0, (scaled.getHeight() - y) / 2);
				Bitmap newBmp = Bitmap.createBitmap(scaled, 0, offset, scaled.getWidth(), scaled.getHeight() - offset * 2);
				// createBitmap can hand back the source itself when nothing is cut, so the source
				// is recycled only when a new bitmap was made.
				if(!newBmp.equals(scaled)) {
					scaled.recycle();
					System.gc();
				}
				target.setBackground(new BitmapDrawable(activity.getResources(), newBmp));
				return true;
			}
		
		});
	}
	
	boolean adSkipped = false;
	/**
	 * 展示广告
	 */
	private void showAd(final AdBean ad) {
		// The countdown starts before the image arrives, so the timer runs while loading.
		startCountdown();
		// Image URLs that contain neither "cdn" nor "http" are treated as paths and prefixed with
		// the platform host.
		ImageLoader.loadImageWithListener((ad.getBigPicUrl().contains("cdn")||ad.getBigPicUrl().contains("http") )?ad.getBigPicUrl():"https://game.appcenter.example/plat"+ad.getBigPicUrl(), adImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The ad views stay hidden until the image loads; on failure only a placeholder is
				// set and the skip text stays hidden.
				setBlurredBackground(activity, adImage, loadedImage);
                rootLayout.setBackgroundResource(R.drawable.adbgbottom);
				skipText.setVisibility(View.VISIBLE);
				adContainer.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				adImage.setBackgroundResource(R.drawable.adtemp);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		LogUtil.log("showAdd----》", System.currentTimeMillis()+"");
		adImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches mark the ad as skipped and stop the countdown. A non-empty content
				// URL opens the ad page and also drops any pending message 3000; otherwise the
				// main screen opens.
				if(!ad.getContentUrl().equals("")) {
					adSkipped = true;
					timer.cancel();
					startHandler.removeMessages(3000);
					ActivityNavigator.openAdWithClose(activity, ad, true);
				}else{
					adSkipped = true;
					timer.cancel();
					ActivityNavigator.startActivity(activity, MainActivity.class, null);
				}
			}
		});
		
	}
	
	/**
	 * The login bookkeeping runs on every call, but the visible switch to the logo countdown
	 * happens only once.
	 */
	private void enterApp() {
		UserInfo user= UserManager.getUserInfo(activity);
		// With no stored user, the logged-out state is recorded: "out1" is set to appId 0 and
		// flagS is cleared.
		if(user != null) {
			LogUtil.logError("red", "enteruser is not null");
			checkSavedLogin(user);
		}else {
			LogUtil.logError("red", "enteruser is null");
			AppGame game=new AppGame();
			game.setAppId(0);
			CacheManager.get(this).put("out1",game);
			MzApplication.flagS = false;
		}
		
		if(logoShown)return;
		// Hides the ad views so that only the logo shows during the countdown.
		skipText.setVisibility(View.INVISIBLE);
		adContainer.setVisibility(View.INVISIBLE);
		LogUtil.log("showLogo----》", System.currentTimeMillis()+"");
		logoShown = true;
		startCountdown();
	}
	
	private void startCountdown() {
		// Skip opens the main screen and cancels the Timer, so the countdown cannot open it a
		// second time.
		skipText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, MainActivity.class, null);
				adSkipped = true;
				timer.cancel();
			}
		});
		try {
			timer.schedule(countdownTask, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The Timer is cancelled first so that a pending tick cannot open MainActivity after
		// leaving.
		timer.cancel();
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so returning to the splash repeats the version check or the
		// offline entry.
		super.onResume();
		if(MzApplication.netConnected) {
			LogUtil.log(TAG," activity.runOnUiThread");
			ApiClient.checkVersion(activity, startHandler);
		} else {
			//无网络时
			LogUtil.log(AppConstants.appName,"初始化网络成功，未联网，直接进入界面");
			enterApp();
		}
	}

	@Override
	public void initData() {
		// prefs is read by handleStartPage and checkSavedLogin.
		prefs = new PrefsHelper(activity);
		
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_load;
	}

	@Override
	public void initViews() {
		
	}
}
