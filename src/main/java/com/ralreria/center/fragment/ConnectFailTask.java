/*
 * Runs on the UI thread after a failed probe: it clears the owning GamesFrag's connect and success
 * flags, hides the loading animation and asks for the retry button.
 */
package com.ralreria.center.fragment;

import android.view.View;

import com.ralreria.center.util.LogUtil;

class ConnectFailTask implements Runnable {

    final ConnectTestThread connectTestThread;

    ConnectFailTask(ConnectTestThread connectTestThread) {
        this.connectTestThread = connectTestThread;
    }

    @Override
    public void run() {
        LogUtil.log("---->", "isConnect = false");
        connectTestThread.owner.isConnect = false;
        connectTestThread.owner.isSuccess = false;
        connectTestThread.owner.lv_loading_anim.setVisibility(View.GONE);
        connectTestThread.owner.isGoneBtnRetry(false);
    }

}
