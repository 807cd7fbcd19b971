/*
 * Runs on the UI thread after a probe got HTTP 200: it marks the owning GamesFrag connected and
 * loads the probed URL into its WebView.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

class ConnectSuccessTask implements Runnable {

    final ConnectTestThread thread;


    ConnectSuccessTask(ConnectTestThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        LogUtil.log("---->", "isConnect = true");
        thread.owner.isConnect = true;
        thread.owner.webview.loadUrl(thread.url);
    }
}
