/*
 * Runs on the UI thread after a 200 probe: it sets urlLoaded and loads the checker's original url
 * into the WebView.
 */
package com.ralreria.center.activity;

final class OnUrlReachable implements Runnable {
    final UrlChecker checker;

    OnUrlReachable(UrlChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.urlLoaded = true;
        checker.activity.webView.loadUrl(checker.url);
    }
}
