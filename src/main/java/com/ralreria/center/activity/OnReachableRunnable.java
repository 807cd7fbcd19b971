/*
 * Runs on the UI thread after a 200 probe: marks the activity connected and loads the checked url
 * into its WebView.
 */
package com.ralreria.center.activity;

class OnReachableRunnable implements Runnable {
    final UrlReachabilityChecker checker;

    OnReachableRunnable(UrlReachabilityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.connected = true;
        checker.activity.webView.loadUrl(checker.url);
    }
}
