/*
 * Relays EventBus events to child fragments only while the activity is in the foreground. It
 * subscribes in onResume and unsubscribes in onPause. Each BaseEvent it receives goes to every
 * fragment passed to addFragment, in the order they were added.
 */
package com.ralreria.center.activity;

import android.os.Bundle;

import com.ralreria.center.fragment.BaseUpdateFragment;
import com.ralreria.center.model.BaseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseUpdateActivity extends BaseActivity{

	private List<BaseUpdateFragment> fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created here, so addFragment must be called after super.onCreate; an earlier
		// call would hit a null list.
		fragments = new ArrayList<BaseUpdateFragment>();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * The subscription is sticky, so each register in onResume delivers the latest sticky
	 * BaseEvent again and fragments receive it after every resume.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(BaseEvent event){
		if(null != event)
			dispatchUpdate(event);
	}


	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);}


	@Override
	protected void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}


	public void dispatchUpdate(BaseEvent event){
		for(BaseUpdateFragment updatable : fragments){
			updatable.onUpdate(event);
		}
	}


	public void addFragment(BaseUpdateFragment updatable){
		fragments.add(updatable);
	}

}
