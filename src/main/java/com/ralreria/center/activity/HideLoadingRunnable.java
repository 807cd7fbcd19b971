/*
 * Runs on the UI thread after a failed URL probe: it hides the spinner, clears loaded and asks
 * setErrorLayoutVisible(false) to reveal the error layout.
 */
package com.ralreria.center.activity;

import android.view.View;

class HideLoadingRunnable implements Runnable {

    final UrlCheckThread thread;

    HideLoadingRunnable(UrlCheckThread checkThread) {
        thread = checkThread;
    }

    @Override
    public void run() {
        thread.owner.loadingView.setVisibility(View.GONE);
        thread.owner.loaded = false;
        thread.owner.setErrorLayoutVisible(false);
    }
}
