package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

 class PiazzaConnectCheckThread extends Thread {
     final PiazzaFrag fragment;
     final String url;
     PiazzaConnectCheckThread(PiazzaFrag fragment, String url) {
         this.fragment = fragment;
         this.url = url;
     }

     @Override
     public void run() {
         if (!fragment.isStop) {
             HttpURLConnection conn = null;
             try {
                 URL serverUrl = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
                 conn = (HttpURLConnection) serverUrl.openConnection();
                 conn.setConnectTimeout(1500); // 设置超时时间为1.5秒
                 conn.setReadTimeout(1500);
                 int responseCode = conn.getResponseCode();
                 LogUtil.log("---->", url + "      " + responseCode);
                 if (responseCode == 200) {
                     //URl地址是可能链接的
                     try {
                         fragment.context.runOnUiThread(new PiazzaConnectSuccessTask(this));
                     } catch (NullPointerException ex) {
                         ex.printStackTrace();
                     }
                 } else {
                     //URL不存在或者服务器挂了或者返回了不成功的SC
                     try {
                         fragment.context.runOnUiThread(new PiazzaConnectFailTask(this));
                     } catch (NullPointerException ex) {
                         ex.printStackTrace();
                     }
                 }
             } catch (Exception e) {
                 //URL不存在或者不可访问
                 e.printStackTrace();
                 try {
                     fragment.context.runOnUiThread(new PiazzaConnectFailTask(this));
                 } catch (NullPointerException ex) {
                     ex.printStackTrace();
                 }
             } finally {
                 if (conn != null) {
                     conn.disconnect();
                 }
             }
         }
     }
 }
