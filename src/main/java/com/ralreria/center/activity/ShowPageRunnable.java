package com.ralreria.center.activity;

class ShowPageRunnable implements Runnable {

    final UrlCheckThread thread;

    ShowPageRunnable(UrlCheckThread t2) {
        thread = t2;
    }

    @Override
    public void run() {
        thread.owner.loaded = true;
        thread.owner.webView.loadUrl(thread.url);
    }
}
