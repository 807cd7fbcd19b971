/*
 * Runs on the UI thread after a 200 probe. It marks the fragment connected and loads the probed
 * URL into its web view.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

class OnConnectedRunnable implements Runnable {

    final ConnectionChecker checker;

    OnConnectedRunnable(ConnectionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        LogUtil.log("---->", "isConnect = true");
        checker.fragment.isConnect = true;
        checker.fragment.webview.loadUrl(checker.url);
    }
}
