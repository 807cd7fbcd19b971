/*
 * Runs on the UI thread after a URL check answered 200: marks the fragment connected and loads the
 * checked URL.
 */
package com.ralreria.center.fragment;

class OnConnectSuccess implements Runnable{
	
	UrlCheckThread myThread;
	
	OnConnectSuccess(UrlCheckThread myThread){
		this.myThread = myThread;
	}

	@Override
	public void run() {
		
		myThread.mFragment.isConnect = true;
		myThread.mFragment.wv_jinpin_play.loadUrl(this.myThread.url);
	}

}
