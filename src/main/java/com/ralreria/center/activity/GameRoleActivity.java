/*
 * Shows a paged list of games for the category passed as the "action" extra, appending each page
 * to one shared list that backs the recycler adapter. Page requests go through
 * ApiClient.searchGameByType; replies reach roleListHandler, which clears the loading flag and
 * hands parsed JSON to onRoleListLoaded. The scroll listener asks for the next page near the end
 * of the list while the server reports more. On start there is a one-in-six chance of also
 * requesting a reward, whose reply flows from requestHandler through ApiClient.handleActiveState
 * into messageHandler. Download events are forwarded to the row adapter.
 */
package com.ralreria.center.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.GameRoleRecycleAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.CompleteListener;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRoleActivity extends BaseUpdateActivity{
	@ViewById(R.id.titleView)
	public CommonTitleView titleView;
	@ViewById(R.id.listview)
	public RecyclerView recyclerView; 
	
	private String title;
	private String action;
	/**
	 * Shared with GameRoleRecycleAdapter in initViews and mutated in place by onRoleListLoaded, so
	 * it must not be reassigned after initViews.
	 */
	private List<AppGame> roles;
	private GameRoleRecycleAdapter roleAdapter;
	/**
	 * True only while the last reply carried msg "yes"; it gates paging in the scroll listener.
	 */
	private Boolean hasMore =false;
	/**
	 * Page 1 is requested directly by initViews and the refresh listener, so scroll paging starts
	 * at 2 and post-increments on each request.
	 */
	private int page = 2;
	/**
	 * Stops the scroll listener from firing a second request while one is in flight.
	 */
	private boolean loadingMore = false;
	private  MzRecAdapter adapter;
	/**
	 * Lets the end-of-list toast show at most once every 3000 ms during repeated scrolling.
	 */
	private long lastToastTime;
	private CompleteListener refreshListener;
	/**
	 * Static, so it is shared by every instance and outlives this activity; it is set through
	 * setGoldListener and used when a reward reply succeeds.
	 */
	private static ActHallActivity.GoldChecker goldListener;
	
    private Handler roleListHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Cleared before the switch so that a failed request also lets scrolling retry.
            loadingMore = false;
            switch (msg.what) {
            case 1:
                String msgs = (String) msg.obj;
                try {
                	JSONObject jsonObj = new JSONObject(msgs);
                	 onRoleListLoaded(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
              
                break;
            case 2:
                ToastUtil.showToast(GameRoleActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                break;
            }
        }
    };
    
    // Handles the response of the reward request and passes the result on to messageHandler
    private Handler requestHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String msgs = (String) msg.obj;
                try {
                	JSONObject jsonObj = new JSONObject(msgs);
                	ApiClient.handleActiveState(jsonObj, GameRoleActivity.this, messageHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                break;
            case 2:
                ToastUtil.showToast(GameRoleActivity.this.activity, "网络繁忙", Toast.LENGTH_SHORT);
                break;
            }

        }
    };
    
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String msgs = (String) msg.obj;
                JSONObject json = null;
                try {
                    json = new JSONObject(msgs);
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Leaves the switch early so no dialog is shown for an unparsable reply.
                    break;
                }
                // optInt yields 0 when "ret" is absent, so only an explicit 1 triggers the gold
                // check, while the dialog below shows for any value.
                int ret = json.optInt("ret");
                String message = json.optString("message");
                if (ret == 1){
                	if(goldListener != null){
                		goldListener.checkGold();
                	}
                }
                
               InputUtil.showMessageDialog(GameRoleActivity.this, message, ret);
               break;
            case 2:
                ToastUtil.showToast(GameRoleActivity.this.activity, "网络繁忙", Toast.LENGTH_SHORT);
                break;
            }

        }
    };
    
    
    public static void setGoldListener(ActHallActivity.GoldChecker goldListener) {
		GameRoleActivity.goldListener = goldListener;
	}
	@Override
	public int getLayoutId() {
		return R.layout.layout_game_role;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	@Override
	public void initData() {
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		action = bundle.getString("action");
		roles = new ArrayList<AppGame>();
		refreshListener = new CompleteListener() {
			@Override
			public void onComplete() {
				requestRoles("1");
			}
		};
	}
	@Override
	public void initViews() {
		titleView.setTitleTVText(title);
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		roleAdapter = new GameRoleRecycleAdapter(this,roles,recyclerView,false) ;	
		adapter = new MzRecAdapter(this, roleAdapter, refreshListener);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapter);
		// The adapter state is set from connectivity before the first request; onRoleListLoaded
		// moves it to 0 once a non-empty page arrives.
		if(NetworkUtil.isNetworkAvailable(this)){
		 	adapter.setState(1);
       }else{
           adapter.setState(3);
       }
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
               
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                
                // Load the next page when close to the end of the list
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0) {
                	if(hasMore){
         	        	 if(!loadingMore){
         	        		 loadingMore = true;
         	        		 requestRoles(String.valueOf(page++));
         	        	 }
         	        }else{
         	        	if (System.currentTimeMillis() - lastToastTime > 3000) {  
         	        		ToastUtil.showToast(GameRoleActivity.this, "已经滑动到最底端了", Toast.LENGTH_SHORT);
         	                lastToastTime = System.currentTimeMillis();  
         	        	}
         	        }
                }
            }
        });
		
		requestRoles("1");
		// The cast truncates to 0..5, so the reward request below runs on about one start in six.
		int roll = (int)(Math.random()*6);
		if(roll==0){
			// When MzApplication.flagS is set, the account and user id are sent with the device
			// id; otherwise both are null.
			if(MzApplication.flagS){
				ApiClient.activeReward(NetworkUtil.getDeviceId(), UserManager.getUserInfo(activity).getAccount(), UserManager.getUserInfo(activity).getUserId(), requestHandler);
			}else{
				ApiClient.activeReward(NetworkUtil.getDeviceId(), null, null, requestHandler);
			}
		}
	}
	
	private void onRoleListLoaded(JSONObject json){
    	// optBoolean gives false when "ret" is missing, and then nothing is appended, though
    	// hasMore has already been updated.
    	boolean ret = json.optBoolean("ret");
        String msg = json.optString("msg");

        if (msg.equals("yes")){
            hasMore = true;
        } else {
            hasMore = false;
        }

        JSONArray data = json.optJSONArray("rows");
        if (ret) {
        	 List<AppGame> pageGames = new AppListParser().parse(data);
        	 // A page is skipped only if every item is already in the list, as judged by AppGame
        	 // equality; a partly duplicated page is appended whole.
        	 if(!roles.containsAll(pageGames)){
        		 roles.addAll(pageGames);
        	 } 
        	 // An empty page passes the containsAll check without adding anything and leads to the
        	 // end-of-list toast.
        	 if(pageGames.size()==0){
        		 ToastUtil.showToast(this, "已经滑动到最底端了", Toast.LENGTH_SHORT);
        	 }else{
        		 adapter.setState(0);
        		
        	 }
		 }
    }
	
	
	 private void requestRoles(String page){
	    	ApiClient.searchGameByType(action, page, roleListHandler);
	 }
	 
	@Override
	public void dispatchUpdate(BaseEvent event) {
		if (event instanceof DownloadUpdateEvent) {
			roleAdapter.onDownloadUpdate((DownloadUpdateEvent) event);
		}
		
	}
}
