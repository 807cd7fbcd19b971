package com.ralreria.center.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {

    final UrlCheckThread thread;

    HideLoadingRunnable(UrlCheckThread t1) {
        thread = t1;
    }

    @Override
    public void run() {
        thread.owner.loadingView.setVisibility(View.GONE);
        thread.owner.loaded = false;
        thread.owner.setErrorLayoutVisible(false);
    }
}
