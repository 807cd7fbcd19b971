/*
 * Runs on the UI thread after a failed probe. It marks the fragment disconnected, hides the
 * loading animation and asks isGoneBtnRetry to show the retry button.
 */
package com.ralreria.center.fragment;

import android.view.View;

import com.ralreria.center.util.LogUtil;

class OnDisconnectedRunnable implements Runnable {

    final ConnectionChecker checker;

    OnDisconnectedRunnable(ConnectionChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        LogUtil.log("---->", "isConnect = false");
        checker.fragment.isConnect = false;
        checker.fragment.lv_loading_anim.setVisibility(View.GONE);
        checker.fragment.isGoneBtnRetry(false);
    }

}
