/*
 * Checks a URL off the main thread and reports back on the fragment's UI thread: a 200 response
 * posts OnConnectSuccess, and any other code or exception posts OnConnectFailure.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

class UrlCheckThread extends Thread {
	NewGameFrag mFragment;
	String url;

	UrlCheckThread(NewGameFrag fragment, String url) {
		this.mFragment = fragment;
		this.url = url;
	}

	@Override
	public void run() {
		int code = 0;
		HttpURLConnection connection = null;
		try {
			// The request goes to the address returned by HttpUtils.serverUrl, while
			// OnConnectSuccess later loads the url field as it was given.
			URL urlGet = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
			connection = (HttpURLConnection) urlGet.openConnection();
			// When either 1.5-second limit runs out, an exception is thrown, and the catch below
			// reports it as a failure.
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(1500);
			code = connection.getResponseCode();
			LogUtil.log("---->", this.url + "      " + code);
			if (code == 200) {
				try {
					mFragment.context.runOnUiThread(new OnConnectSuccess(this));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			} else {
				try {
					mFragment.context.runOnUiThread(new OnConnectFailure(this));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}


		} catch (Exception e) {
			// 连接检测失败时回调失败处理
			try {
				mFragment.context.runOnUiThread(new OnConnectFailure(this));
			} catch (NullPointerException ex) {
				ex.printStackTrace();
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}
}
