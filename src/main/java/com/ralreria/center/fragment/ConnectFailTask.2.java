package com.ralreria.center.fragment;

import android.view.View;

class ConnectFailTask implements Runnable {
    final ConnectCheckThread checkThread;

    ConnectFailTask(ConnectCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void run() {
        checkThread.fragment.lv_loading_anim.setVisibility(View.GONE);
        checkThread.fragment.isGoneBtnRetry(false);
        checkThread.fragment.isConnect = false;
    }
}
