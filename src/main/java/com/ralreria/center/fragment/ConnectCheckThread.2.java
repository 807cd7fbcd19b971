package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

 class ConnectCheckThread extends Thread {
     final PiazzaFrag fragment;
     final String url;
     ConnectCheckThread(PiazzaFrag fragment, String url) {
         this.fragment = fragment;
         this.url = url;
     }

     @Override
     public void run() {
         if (!fragment.isStop) {
             try {
                 URL url1 = new URL(url);
                 HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                 conn.setConnectTimeout(1500); // 设置超时时间为1.5秒
                 conn.setReadTimeout(1500);
                 int responseCode = conn.getResponseCode();
                 LogUtil.log("---->", url + "      " + responseCode);
                 if (responseCode == 200) {
                     //URl地址是可能链接的
                     try {
                         fragment.context.runOnUiThread(new ConnectSuccessTask(this));
                     } catch (NullPointerException ex) {
                         ex.printStackTrace();
                     }
                 } else {
                     //URL不存在或者服务器挂了或者返回了不成功的SC
                     try {
                         fragment.context.runOnUiThread(new ConnectFailTask(this));
                     } catch (NullPointerException ex) {
                         ex.printStackTrace();
                     }
                 }
             } catch (Exception e) {
                 //URL不存在或者不可访问
                 e.printStackTrace();
             }
         }
     }
 }
