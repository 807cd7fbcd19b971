package com.ralreria.center.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.vpadapters.GameVPAdapter;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.dialog.ConfirmDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * The activity is the ConfirmDialog's listener, so a confirmed non-wifi download comes back
 * through onIndexSelected.
 */
public class GameActivity extends BaseUpdateActivity implements ConfirmDialog.IndexListener {
	private static final String TAG = GameActivity.class.getName();
	@ViewById(R.id.layout_header) public RelativeLayout headerLayout;
	@ViewById(R.id.button_back) public ImageView backButton;
	@ViewById(R.id.text_title) public TextView titleText;
	@ViewById(R.id.layout_scroll) public ScrollableLayout scrollLayout;
	
	@ViewById(R.id.image_icon) public ImageView iconView;
	@ViewById(R.id.text_name) public TextView nameText;
	@ViewById(R.id.text_size) public TextView sizeText;
	@ViewById(R.id.layout_tabs) public LinearLayout tabContainer;
	@ViewById(R.id.tab_group) public RadioGroup tabGroup;
	
	@ViewById(R.id.vp_game) public ViewPager viewPager;
	@ViewById(R.id.layout_action) public RelativeLayout actionLayout;
	@ViewById(R.id.progress_schedule) public ProgressBar progressBar;
	@ViewById(R.id.text_action) public TextView actionButton;
	
	/**
	 * Null until initData takes it from cache or extras, or until parseGameInfo builds it;
	 * onUpdate checks for null first.
	 */
	private AppGame gameInfo;
	/**
	 * Set only on the fetch path; finishWithResult passes it back to the caller.
	 */
	private boolean isFirstAd;
	private Context context;
	
	/**
	 * Only what 1 is handled, and its obj is the raw response body.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String reponse = (String) msg.obj;
				parseGameInfo(reponse);
			}
		}
	};
	private CancelableDialog loadingDialog;
	private GameVPAdapter pagerAdapter;
	/**
	 * Kept so onBackPressed can cancel a fetch still in flight.
	 */
	private com.zhy.http.okhttp.request.RequestCall requestTask;
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void handleDownloadAction(){
		String statusTag = gameInfo.getStatusTag();
		int actionType = -1;

		switch(statusTag){
		case "normal": actionType = 1; break;
		case "pause":  actionType = 0; break;
		case "downloading": actionType = 2; break;
		case "Downloaded": actionType = 4; break;
		case "installed": actionType = 3; break;
		}
		
		///////////////////////////////////////////////添加非wifi网络安装限制/////////////////////////////////////////
		PrefsHelper helper = new PrefsHelper(context);
		// "saveflow" defaults to true, so the restriction applies unless the pref is set to false.
		// Only start and resume (0 and 1) are blocked. For example, "pause" on a "2G_3G_4G"
		// network shows the non-wifi toast and returns.
		if(helper.getBoolean("saveflow", true)){
		if(actionType==0||actionType==1){

				String type = NetworkUtil.getNetworkType(context);
				if(type.equals("2G_3G_4G")){
					ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
	        		return;
	        	}else if(type.equals("")){
	        		ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
	        		return;
	        	}
	
		}}
		
		///////////////////////////////////////////////添加非wifi网络安装限制/////////////////////////////////////////

		
		switch(actionType){
		// Resuming reuses the existing task entry: updateTask marks it downloading instead of
		// adding it again.
		case 0://启动下载
			gameInfo.setStatusTag("downloading");
			LogUtil.log(TAG, "继续下载");
			ToastUtil.showToast(context, "继续下载" + gameInfo.getAppName(), Toast.LENGTH_SHORT);
			ApiClient.startDownloadService(context, "ACTION_START", gameInfo);
			//如果从暂停到下载
			actionButton.setText("暂停");
			actionButton.setBackground(null);
			MzApplication.updateTask(gameInfo, "downloading");
			break;
		// A new download is added to the shared task list before the service starts, and a
		// SignEvent(true) is posted.
		case 1: //启动下载
			gameInfo.setStatusTag("downloading");
			LogUtil.log(TAG, "下载");
			ToastUtil.showToast(context, "下载" + gameInfo.getAppName(), Toast.LENGTH_SHORT);
			MzApplication.instance.addDownloadTask(gameInfo);
			ApiClient.startDownloadService(context, "ACTION_START", gameInfo);
			EventBus.getDefault().post(new SignEvent(true));
			actionButton.setText("暂停");
			actionButton.setBackground(null);
			break;
		// Only the service is told to pause here. The shared task entry becomes "pause" when the
		// pause event reaches onUpdate.
		case 2: //停止下载
			LogUtil.log(TAG, "暂停下载");
			gameInfo.setStatusTag("pause");
			ApiClient.startDownloadService(context, "ACTION_PAUSE", gameInfo);
			ToastUtil.showToast(context, "暂停下载" + gameInfo.getAppName(), Toast.LENGTH_SHORT);
			actionButton.setText("继续");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			break;
		case 3:
			LogUtil.log(TAG, "GameActivity安装完毕");
			NetworkUtil.launchApp(context, gameInfo.getAppPackName());
			actionButton.setText("进入");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			break;
		// The APK path is derived from the download URL, so the file is looked up where ApkUtil
		// places it for that URL.
		case 4:
			actionButton.setText("安装");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			NetworkUtil.installApk(context, ApkUtil.getApkPath(gameInfo.getAppDownlUrl()));
			break;
		}
	}
 
	/**
	 * A result is set only when isFirstAd is true (code 1 with the extra); otherwise the activity
	 * closes without setting one.
	 */
	private void finishWithResult() {
		if (isFirstAd) {
			Intent data = new Intent();
			data.putExtra("isFirstAd", isFirstAd);
			setResult(1, data);
		}
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void updateActionState() {
		String statusTag = gameInfo.getStatusTag();
		int actionType = -1;
		

		switch(statusTag){
		case "normal": actionType = 0; break;
		case "pause":  actionType = 1; break;
		case "downloading": actionType = 2; break;
		case "Downloaded": actionType = 4; break;
		case "installed": actionType = 3; break;
		}
		switch(actionType){
		case 0:
			actionButton.setText("下载");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			progressBar.setProgress(0);
			break;
		case 1: {
			int progress = UserManager.getPercent(gameInfo.getFinished(), 
					gameInfo.getAppLength());
			progressBar.setProgress(progress);
			actionButton.setText("继续");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			break;
		}
		case 2:
			progressBar.setProgress(
					UserManager.getPercent(gameInfo.getFinished(), 
							gameInfo.getAppLength())
			);
			actionButton.setText("暂停");
			actionButton.setBackground(null);
			break;
		case 3:  //启动进入
			actionButton.setText("进入游戏");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			break;
		case 4:
			actionButton.setText("安装游戏");
			actionButton.setBackground(context.getResources().getDrawable(R.drawable.bg_orange_round2));
			progressBar.setProgress(100);
			break;
		}
	}
	private void initPager() {
		pagerAdapter = new GameVPAdapter(getSupportFragmentManager(), gameInfo);
		// An offscreen limit of 3 keeps the neighbouring pages alive while paging.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageSelected(int position) {
				// Clears the group before checking the page's radio child, so the tab follows a
				// swipe. Child i must match page i.
				tabGroup.clearCheck();
				((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
				
			}
		});
		((RadioButton)tabGroup.getChildAt(0)).setChecked(true);
		// Wires the first three tab children to pages 0 to 2, which assumes the group has at least
		// three children.
		for (int i = 0; i < 3; i++) { bindTab(i); }
		scrollLayout.setDraggableView(tabContainer);
		scrollLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				// The layout asks the current page's fragment whether it can still scroll, so
				// vertical drags go to the page before the header.
				return pagerAdapter.canScrollPage(viewPager.getCurrentItem(), direction);
			}
		});
		scrollLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				float tabsTranslationY = 0;
				// Once y passes maxY, the tabs move down by the overshoot: with maxY 192 and y 200
				// they shift 8 px.
				if (y < maxY) { tabsTranslationY = 0; } else { tabsTranslationY = y - maxY; }
				tabGroup.setTranslationY(tabsTranslationY);
				// The header fades from transparent to white as y approaches maxY: y 96 of 192
				// gives alpha 0.5, about 127.
				double alpha = y / (double)maxY;
				headerLayout.setBackgroundColor(
						Color.argb((int)(255 * alpha), 0xff, 0xff, 0xff));
				if (Build.VERSION.SDK_INT >= 19) {
					// The title fades in over 88 px past 145: y 189 gives (189-145)/88 = 0.5,
					// about 127. Below SDK 19 the threshold is 180, matching the larger max scroll
					// set in initViews.
					if (y > 145) {
						alpha = ((double)(y - 145)) / (double)88;
						titleText.setTextColor(Color.argb(
								(int)(255 * alpha), 0x00, 0x99, 0xff));
					} else {
						titleText.setTextColor(Color.argb(0, 0, 0, 0));
					}
				} else {
					if (y > 180) {
						alpha = ((double)(y - 180)) / (double)88;
						titleText.setTextColor(Color.argb(
								(int)(255 * alpha), 0x00, 0x99, 0xff));
					} else {
						titleText.setTextColor(Color.argb(0, 0, 0, 0));
					}
				}
			}
		});
	}
	private void parseGameInfo(String response) {
		// The dialog closes before parsing, so a body that fails to parse still dismisses it.
		if ((loadingDialog != null) && loadingDialog.isShowing()) { loadingDialog.cancel(); }
		JSONObject jo = null;
		try {
			jo = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// The game is rebuilt from the "rows" object of the response and then bound. A response
		// that fails to parse is dropped and nothing is bound.
		gameInfo = new AppGame(jo.optJSONObject("rows"));
		bindGameInfo();
	}
	private void bindTab(final int index) {
		tabGroup.getChildAt(index).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		});
	}
	/**
	 * The pager is built first because its adapter takes gameInfo. The icon URL is the fixed base
	 * plus the relative icon path. The size text reads like "type|45M", and the title starts
	 * transparent until scrolling reveals it.
	 */
	private void bindGameInfo() {
		initPager();
		String iconUrl = "https://game.center.example/plat" + gameInfo.getAppIconUrl();
		ImageLoader.loadImageWithScaleTypeQuiet(context, iconUrl, iconView, ImageView.ScaleType.FIT_XY);
		nameText.setText(gameInfo.getAppName());
		titleText.setText(gameInfo.getAppName());
		titleText.setTextColor(Color.argb(0, 0, 0, 0));
		sizeText.setText(gameInfo.getAppTypeStr()+ "|" + gameInfo.getAppSize()+"M");
		updateActionState();
		
		actionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			
			public void onClick(View v) {
            // With no network only a toast shows. On wifi, or once flagX is set, the action runs
            // directly. Otherwise a ConfirmDialog opens with this activity as its static listener,
            // and onIndexSelected finishes the job.
            if(NetworkUtil.isNetworkAvailable(context)){
            	if(NetworkUtil.getNetworkType(context)=="wifi"){handleDownloadAction();}
            	else if(MzApplication.flagX){handleDownloadAction();}
            	
            	else{ConfirmDialog confirm = new ConfirmDialog(context,0);
            	confirm.show();ConfirmDialog.setListener(GameActivity.this);}
            	
 
            }else{
            	ToastUtil.showToast(context, "请检查您的网络",Toast.LENGTH_SHORT);         	
            }  
		}});
	}
 
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onUpdate(DownloadUpdateEvent event) {

		if (gameInfo == null) {
			return;
		}
		if (!event.getPackageName().equals(gameInfo.getAppPackName())) {
			LogUtil.log(TAG, "onUpdate:没有找到这个对应的项则立即返回");
			return;
		}
		int actionType = -1;
    
		String statusTag = event.getStatus();
		switch(statusTag){
		case"begin": actionType = 0; break;
		case"pause":  actionType = 1; break;
		case"downloading": actionType = 2; break;
		case"dled": actionType = 3; break;
		case"installed": actionType = 4; break;
		case"delete": actionType = 5; break;
		}
		switch(actionType){
		case 0:
			LogUtil.log(TAG, "GameActivity/onUpdate:开始下载");
			gameInfo.setStatusTag("downloading");
			gameInfo.setFinished(event.getFinished());
			// A "begin" event adds the task to the shared list, as a fresh start in
			// handleDownloadAction does.
			MzApplication.instance.addDownloadTask(gameInfo);
			actionButton.setText("暂停");
			actionButton.setBackground(null);
			break;
		case 1:
			LogUtil.log(TAG, "GameActivity/onUpdate:暂停下载");
			gameInfo.setStatusTag("pause");
			gameInfo.setFinished(event.getFinished());
			MzApplication.updateTask(gameInfo, "pause");
			actionButton.setText("继续");
			actionButton.setBackgroundResource(R.drawable.bg_orange_round2);
			break;
		case 2:
			gameInfo.setFinished(event.getFinished());
			gameInfo.setStatusTag("downloading");
			MzApplication.updateTask(gameInfo, null);
			// Progress comes straight from the event here, not from finished and length as in
			// updateActionState.
			progressBar.setProgress(event.getProgress());
			actionButton.setText("暂停");
			actionButton.setBackground(null);
			LogUtil.log(TAG, "GameActivity/onUpdate:下载中，更新进度");
			break;
		case 3://安装
			LogUtil.log(TAG, "GameActivity/onUpdate:下载完毕");
			gameInfo.setStatusTag("Downloaded");
			gameInfo.setFinished(event.getFinished());
			// A finished download moves from the download list to the downloaded list, in that
			// order.
			MzApplication.instance.removeDownloadTask(gameInfo);
			MzApplication.instance.addDownloadedTask(gameInfo);
			actionButton.setText("安装");
			actionButton.setBackgroundResource(R.drawable.bg_orange_round2);
			break;
		case 4:
			LogUtil.log(TAG, "GameActivity/onUpdate:安装完毕");
			gameInfo.setStatusTag("installed");
			gameInfo.setFinished(event.getFinished());
			MzApplication.markInstalled(gameInfo.getAppPackName());
			actionButton.setText("进入");
			actionButton.setBackgroundResource(R.drawable.bg_orange_round2);
			break;
		case 5:
			LogUtil.log(TAG, "GameActivity/onUpdate:删除任务");
			// Deleting resets the game to a fresh "normal" state with 0 finished and removes its
			// task.
			gameInfo.setStatusTag("normal");
			gameInfo.setFinished(0);
			MzApplication.instance.removeDownloadTask(gameInfo);
			progressBar.setProgress(0);
			actionButton.setText("下载");
			actionButton.setBackgroundResource(R.drawable.bg_orange_round2);
			break;
		}
	}

	@Override
	public void initData() {
		// Set first, because the rest of initData and later callbacks use context.
		context = this;
		
		// When KEY matches gameId, the game comes from the cached "installedList" at index POS. A
		// missing POS (-1) skips the serialized extra and falls through to the fetch below.
		if(MzApplication.gameId.equals(getIntent().getStringExtra("KEY"))){
			int intExtra = getIntent().getIntExtra("POS", -1);
			if(-1 !=intExtra ){
				ArrayList<AppGame> arrlist = (ArrayList<AppGame>) CacheManager.get(context).getAsObject("installedList");
				gameInfo = arrlist.get(intExtra);
			}
		}else{
			gameInfo = (AppGame) getIntent().getSerializableExtra("appgame");
		}
	   
		LogUtil.log(TAG, "进入游戏活动页面");
		// Neither source gave a game, so it is fetched from contUrl behind a loading dialog, and
		// the reply goes to dataHandler.
		if (gameInfo == null) {
			String url = "https://game.center.example/plat" + getIntent().getStringExtra("contUrl");
			isFirstAd = getIntent().getBooleanExtra("isFirstAd", false);
			loadingDialog = new CancelableDialog(context, null);
			loadingDialog.show();
			requestTask = ApiClient.requestWithCallback(url, null, 
					new HandlerStringCallback(dataHandler));
		} else {
			LogUtil.log(TAG, gameInfo.toString());
			bindGameInfo();
		}
	}

	@Override
	public void initViews() {
		// On SDK 19 and above the header gets 35 px of top padding and a max scroll of 192; older
		// versions use no padding and 228.
		if (Build.VERSION.SDK_INT >= 19) {
			headerLayout.setPadding(0, 35, 0, 0);
			scrollLayout.setMaxScrollY(192);
		} else {
			headerLayout.setPadding(0, 0, 0, 0);
			scrollLayout.setMaxScrollY(228);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back does not call super. It cancels any pending fetch, closes the dialog and leaves
		// through finishWithResult.
		if (requestTask != null) { requestTask.cancel(); }
		if ((loadingDialog != null) && loadingDialog.isShowing()) { loadingDialog.cancel(); }
		finishWithResult();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:onBackPressed(); break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void dispatchUpdate(BaseEvent event) {
		if (event instanceof DownloadUpdateEvent) {
			onUpdate((DownloadUpdateEvent) event);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_game;
	}

	@Override
	public void onIndexSelected(int index) {
		 // The selected index is not used. After the first confirmation flagX is set, so later
		 // clicks on non-wifi networks skip the dialog.
		 handleDownloadAction();
		  MzApplication.flagX = true;
	}

	
}
