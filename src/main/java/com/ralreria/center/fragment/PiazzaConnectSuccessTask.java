package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

 class PiazzaConnectSuccessTask implements Runnable {
     final PiazzaConnectCheckThread checkThread;
     PiazzaConnectSuccessTask(PiazzaConnectCheckThread checkThread) {
         this.checkThread = checkThread;
     }

     @Override
     public void run() {
         LogUtil.log("---->", "isConnect = true");
         checkThread.fragment.isConnect = true;
         //检验链接成功，开始加载页面
         checkThread.fragment.webview.loadUrl(checkThread.url);
     }
 }
