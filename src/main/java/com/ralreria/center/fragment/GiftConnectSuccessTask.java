package com.ralreria.center.fragment;

class GiftConnectSuccessTask implements Runnable {
    final ConnectCheckThread checkThread;

    GiftConnectSuccessTask(ConnectCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void run() {
        checkThread.fragment.isConnect = true;
        checkThread.fragment.webview.loadUrl(checkThread.url);
    }
}
