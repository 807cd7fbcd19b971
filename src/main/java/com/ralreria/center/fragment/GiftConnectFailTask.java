package com.ralreria.center.fragment;

import android.view.View;

class GiftConnectFailTask implements Runnable {
    final ConnectCheckThread checkThread;

    GiftConnectFailTask(ConnectCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void run() {
        checkThread.fragment.lv_loading_anim.setVisibility(View.GONE);
        checkThread.fragment.isGoneBtnRetry(false);
        checkThread.fragment.isConnect = false;
    }
}
