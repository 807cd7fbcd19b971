/*
 * Shows a game's detail page and drives its single download action button. The game comes from one
 * of three places: a cached "installedList" entry, a serialized intent extra, or a fetch of
 * contUrl whose "rows" object is parsed. bindGameInfo then builds the pager, header and button. A
 * click maps the game's statusTag to an action: start, resume, pause, launch or install.
 * DownloadUpdateEvent objects for the same package keep gameInfo, the shared MzApplication task
 * lists and the button in step. Scrolling moves the tabs and fades in the header and title.
 */
package com.ralreria.center.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.DownloadListAdapter;
import com.ralreria.center.adapters.DownloadingAdapter;
import com.ralreria.center.adapters.DownloadingListAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.LoadListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.guideview.GuideBuilder;
import com.ralreria.center.guideview.GuideShape;
import com.ralreria.center.guideview.GuideView;
import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also registered through the static setters on DownloadingAdapter and DownloadingListAdapter in
 * initViews, which is how the adapters reach onLoad.
 */
public class DownloadActivity extends BaseUpdateActivity implements LoadListener {
	@ViewById(R.id.toolbar_common1) public CommonTitleView titleView;
	@ViewById(R.id.count_downloading) public TextView downloadingCountView;
	@ViewById(R.id.listview_downloading) public MyListView downloadingList;
	@ViewById(R.id.count_downloaded) public TextView downloadedCountView;
	@ViewById(R.id.listview_downloaded) public MyListView downloadedList;
	
	/**
	 * Holds the recommendation list filled from the server response in showResults.
	 */
	@ViewById(R.id.listview_result) public MyListView resultList;
	
	private DownloadingAdapter downloadingAdapter;
	private DownloadingListAdapter downloadedAdapter;
	/**
	 * Stays null until a successful, non-empty response arrives, so dispatchUpdate must null-check
	 * it.
	 */
	private DownloadListAdapter resultAdapter;
	
	/**
	 * Replaces the result adapter only when "ret" is true and the parsed list has entries. A false
	 * or missing "ret" (optBoolean gives false) leaves the list as it was.
	 */
	private void showResults(JSONObject response) {
        Boolean ret =  response.optBoolean("ret");
        JSONArray rows = response.optJSONArray("rows");
        if (ret) {
        	
            AppListParser appListParser =new AppListParser();
            ArrayList<AppGame> appGameList = appListParser.parse(rows);
            // An empty parse returns before any adapter is made, so the first such response leaves
            // resultAdapter null.
            if(appGameList.size()==0){
            	return;
            }
            LogUtil.log("dealSuccRes------->", appGameList.size()+"");
            resultAdapter = new DownloadListAdapter(activity, appGameList, resultList);
            resultList.setAdapter(resultAdapter);
        }
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread running the field initializer, so
	 * adapters are set on that thread. what 1 carries the response body as a String; JSON that
	 * fails to parse is printed and dropped.
	 */
	private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
        	    case 1:
        	    	String res = (String) msg.obj;
        	    	try {
						JSONObject response = new JSONObject(res);
						showResults(response);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
        	    	 
        	    	break;
        	    // what 2 only shows a network error toast; the result list stays unchanged.
        	    case 2:
        	    	ToastUtil.showToast(DownloadActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
        	        break;
            }
        }
    };
	/**
	 * Builds an overlay that dims the screen (alpha 150) and highlights the given view with 20 px
	 * padding and 10 px corners. Outside and target touches are disabled, but setCancelable(true)
	 * lets the guide be cancelled. Both dismiss callbacks are empty.
	 */
	private void showGuide(View view) {
	    GuideBuilder builder = new GuideBuilder();
	    builder.setTargetView(view)
	    .setTipLayoutId(R.id.layout_tip_content_vertical5_down)
	    .setAlpha(150)
	    .setHighTargetPadding(20)
	    .setHighTargetCorner(10)
	    .setOutsideTouchable(false)
	    .setTargetTouchable(false);
	    builder.setDismissListener(new GuideBuilder.GuideDismissListener() {

	    	@Override
	    	public void onShow() {
	    	}

	    	@Override
	    	public void onDismiss() {
	    	}
	    });
	    builder.setShape(new GuideShape());
	    GuideView mGuide = builder.build();
	    mGuide.setCancelable(true);
	    mGuide.show(this);
	}
	/**
	 * Reads the sizes of the shared task collections on each call, so the labels match whatever
	 * the adapters hold; 3 tasks shows "(3)".
	 */
	private void refreshCounts() {
		int downloadingCount = MzApplication.downloadTasks.size();
		int downloadedCount = MzApplication.downloadedTasks.size();
		downloadingCountView.setText("(" + downloadingCount + ")");
		downloadedCountView.setText("(" + downloadedCount + ")");
	}
	
	/**
	 * Unlike refreshCounts, this sets only the downloaded label, and from the caller's number
	 * rather than from downloadedTasks.
	 */
	public void setDownloadedCount(int downloadedCount) {
		downloadedCountView.setText("(" + downloadedCount + ")");
	}

	@Override
	public void onLoad() {
		refreshCounts();
	
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	/**
	 * Writes isFirst = 1 with commit, which writes synchronously before returning, then shows the
	 * guide on the given view.
	 */
	public void setView(View view){
		SharedPreferences sp = activity.getSharedPreferences("isFirstOpen", 0);
		sp.edit().putInt("isFirst", 1).commit();//保存不是首次打开
		showGuide(view);
	}
	
	@Override
	public void initData() {}

	@Override
	public void initViews() {
		// Sets the three shared flags before the lists are built; this class never resets them.
		MzApplication.downloadPageShown = true;
		MzApplication.downloadingListShown = true;
		MzApplication.downloadedListShown = true;
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
				
			}
		});
		
		refreshCounts();
		downloadingAdapter = new DownloadingAdapter(activity, MzApplication.downloadTasks, downloadingList);
		downloadingList.setAdapter(downloadingAdapter);
		// The listener is static on the adapter class, not per adapter, so it outlives this
		// instance unless onDestroy clears it.
		DownloadingAdapter.setStatusListener(this);
		downloadedAdapter = new DownloadingListAdapter(activity, MzApplication.downloadedTasks, downloadedList);
		downloadedList.setAdapter(downloadedAdapter);
		DownloadingListAdapter.setListener(this);
		
		//显示下面的内容
		ApiClient.getEveryoneLikes( messageHandler);
	}

	
	@Override
	public void dispatchUpdate(BaseEvent event) {
		if (event instanceof DownloadUpdateEvent) {
			refreshCounts();
			DownloadUpdateEvent upEvent = (DownloadUpdateEvent) event;
			downloadingAdapter.onUpdate(upEvent);
			// A finished download joins MzApplication.downloadedTasks, the downloaded list's items.
			downloadedAdapter.notifyDataSetChanged();
			downloadedAdapter.onDownloadUpdate(upEvent);
			if(null != resultAdapter){
			   resultAdapter.onDownloadProgress(upEvent);
			}
		 
		}
		
	}

	@Override
	public int getLayoutId() {  
		return R.layout.activity_download;
	}

	@Override
	protected void onDestroy() {
		// Clears the static listeners set in initViews before the activity is torn down.
		DownloadingAdapter.setStatusListener(null);
		DownloadingListAdapter.setListener(null);
		super.onDestroy();
	}

}
