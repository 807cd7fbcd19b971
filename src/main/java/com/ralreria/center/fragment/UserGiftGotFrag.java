/*
 * Shows the signed-in user's collected gift codes in a RecyclerView that can sit inside a
 * scrollable parent. After view injection, onActivityCreated creates an empty list that both the
 * inner adapter and the handler hold. It wraps the inner adapter in a state-carrying outer adapter
 * and sends a form request with the account name. The reply comes back through mHandler, which
 * refills the shared list and sets the outer adapter's state; the outer adapter can also call
 * loadData through its CompleteListener to request again.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.ActivationCodeRecycleAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.callback.CompleteListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户已领取礼包
 *
 */
public class UserGiftGotFrag extends BaseScrollableFragment{
	
	/**
	 * ViewInjector fills this in onCreateView; it is null before then, which canScrollVertically
	 * checks.
	 */
	@ViewById(R.id.uo_gameList_recycleview)
	public RecyclerView recyclerView;
	
	private MzRecAdapter mzRecAdapter;
	/**
	 * This is the same instance the inner adapter holds, so the handler clears and refills it in
	 * place rather than replacing it.
	 */
	private List<AppGift> listdata;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.uo_game, container, false);
		// This must run before onActivityCreated touches recyclerView, or that field is still
		// null.
		ViewInjector.injectView(view, this);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		listdata = new ArrayList<AppGift>();
		
		ActivationCodeRecycleAdapter orderAdapter = new ActivationCodeRecycleAdapter(getActivity(), listdata);
		
		mzRecAdapter = new MzRecAdapter(getActivity(), orderAdapter, new CompleteListener() {
			
			@Override
			public void onComplete() {
				loadData();
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mzRecAdapter);
		// State 1 is set before the first request, and the handler later moves it to 0, 2 or 3.
		mzRecAdapter.setState(1);
		
		loadData();
	}
	
	/**
	 * Message what 1 carries the response text in obj. What 2 carries nothing read here and goes
	 * straight to state 3.
	 */
	private Handler mHandler=new Handler(){
		  @Override
		  	public void handleMessage(Message msg) {
			  switch (msg.what) {
				case 1:
					  String result=(String) msg.obj;
					  JSONObject json=null;
					  try {
						json=new JSONObject(result);
			     		}catch (JSONException e) {
			     			e.printStackTrace();
			     			// Unparsable text ends in state 3, the same as what 2, and leaves the
			     			// previous list untouched.
			     			mzRecAdapter.setState(3);
			     			break;
			     		}
			     		
			     		Boolean ret=json.optBoolean("ret");
			     		JSONObject rows = json.optJSONObject("rows");
			     		// A missing rows object and a missing giftList both give null, which the
			     		// branch below treats as empty.
			     		JSONArray jsonArray = rows == null ? null : rows.optJSONArray("giftList");
			     		// Only a true ret clears the list. For example,
			     		// {"ret":true,"rows":{"giftList":[]}} clears it and gives state 2, while a
			     		// false ret also gives state 2 but keeps the earlier entries.
			     		if (ret) {
			     			listdata.clear();
				     		if(jsonArray==null || jsonArray.length()==0){
				     				mzRecAdapter.setState(2);
				     		}else{			    			 
				     			for (int i = 0; i < jsonArray.length(); i++) {
				     				// Each array element becomes one AppGift. optJSONObject yields
				     				// null for an element that is not an object, and AppGift
				     				// receives that null.
				     				AppGift orderGot=new AppGift(jsonArray.optJSONObject(i));
				     				listdata.add(orderGot);
				     			}
				     			// State 0 is reached only when at least one element was added.
				     			mzRecAdapter.setState(0);
							}
						}else {
							mzRecAdapter.setState(2);
						}
					break;
				case 2:
					mzRecAdapter.setState(3);
					break;
			}		        
		  }
	};
	
	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		UserInfo user = UserManager.getUserInfo(getActivity());
		params.put("username", user.getAccount());
		
		// HandlerStringCallback wraps mHandler, so the reply is parsed in handleMessage rather
		// than here.
		HttpUtils.getForm("https://game.example/gameplat/api2/gift/findMyCode", params, new HandlerStringCallback(mHandler));
	}

	/**
	 * Returns false until the view is injected, so a scrollable parent never queries a null view.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
	// check if scrollableView is ready to scroll
		return recyclerView != null && recyclerView.canScrollVertically(direction);
	}
	
}
