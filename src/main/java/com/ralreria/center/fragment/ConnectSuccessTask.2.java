package com.ralreria.center.fragment;

class ConnectSuccessTask implements Runnable {
    final ConnectCheckThread checkThread;

    ConnectSuccessTask(ConnectCheckThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    public void run() {
        checkThread.fragment.isConnect = true;
        checkThread.fragment.webview.loadUrl(checkThread.url);
    }
}
