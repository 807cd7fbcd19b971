/*
 * Runs on the UI thread after a successful probe, marking the page loaded and loading the probed
 * URL unchanged.
 */
package com.ralreria.center.activity;

class ShowPageRunnable implements Runnable {

    final UrlCheckThread thread;

    ShowPageRunnable(UrlCheckThread checkThread) {
        thread = checkThread;
    }

    @Override
    public void run() {
        thread.owner.loaded = true;
        thread.owner.webView.loadUrl(thread.url);
    }
}
