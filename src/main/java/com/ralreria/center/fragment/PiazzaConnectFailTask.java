package com.ralreria.center.fragment;

import android.view.View;

import com.ralreria.center.util.LogUtil;

 class PiazzaConnectFailTask implements Runnable {
     final PiazzaConnectCheckThread checkThread;
     PiazzaConnectFailTask(PiazzaConnectCheckThread checkThread) {
         this.checkThread = checkThread;
     }

     @Override
     public void run() {
         LogUtil.log("---->", "isConnect = false");
         checkThread.fragment.isConnect = false;
         checkThread.fragment.isSuccess = false;
         checkThread.fragment.lv_loading_anim.setVisibility(View.GONE);//错误page
         checkThread.fragment.isGoneBtnRetry(false);
     }
 }
