/*
 * Runs on the UI thread after a failed probe: it hides the loading view, clears urlLoaded and asks
 * setErrorLayoutVisible(false) for the error layout.
 */
package com.ralreria.center.activity;

import android.view.View;

final class OnUrlUnreachable implements Runnable {
    final UrlChecker checker;

    OnUrlUnreachable(UrlChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.loadingView.setVisibility(View.GONE);

        checker.activity.urlLoaded = false;
        checker.activity.setErrorLayoutVisible(false);
    }
}
