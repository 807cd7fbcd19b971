/*
 * Runs on the UI thread after a failed probe: hides the loading spinner, clears connected and
 * calls setOverlayVisible(false), which can reveal the overlay.
 */
package com.ralreria.center.activity;

import android.view.View;

class OnUnreachableRunnable implements Runnable {
    final UrlReachabilityChecker checker;

    OnUnreachableRunnable(UrlReachabilityChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.loadingView.setVisibility(View.GONE);
        checker.activity.connected = false;
        checker.activity.setOverlayVisible(false);
    }
}
