/*
 * Runs on the UI thread after a failed URL check: hides the loading animation, clears isConnect
 * and shows the retry button.
 */
package com.ralreria.center.fragment;

import android.view.View;

class OnConnectFailure implements Runnable{

	UrlCheckThread myThread;
	
	OnConnectFailure(UrlCheckThread myThread){
		this.myThread = myThread;
	}
	@Override
	public void run() {
		myThread.mFragment.lv_loading_anim.setVisibility(View.GONE);
		myThread.mFragment.isConnect = false;
		myThread.mFragment.isGoneBtnRetry(false);
	}

}
