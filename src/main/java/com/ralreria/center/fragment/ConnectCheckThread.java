/*
 * Checks off the UI thread whether a page URL answers with HTTP 200, then reports to the owning
 * GiftFrag on its activity's UI thread. The URL goes through HttpUtils.serverUrl and is opened
 * with 1.5-second connect and read timeouts. Only status 200 posts GiftConnectSuccessTask; any
 * other status or any exception posts GiftConnectFailTask, and an opened connection is
 * disconnected in finally.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

class ConnectCheckThread extends Thread {
    final GiftFrag fragment;
    final String url;
    ConnectCheckThread(GiftFrag frag,String url) {
        this.fragment = frag;
        this.url = url;
    }
     @Override
     public void run() {
         LogUtil.log("---->",url);
         HttpURLConnection urlConnection = null;
         try {
             URL urlPath = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
             urlConnection =(HttpURLConnection) urlPath.openConnection();
             urlConnection.setConnectTimeout(1500);
             urlConnection.setReadTimeout(1500);
             if (urlConnection.getResponseCode() == 200) {
                 try {
                     // Each task gets this thread so it can read fragment and url. A null
                     // fragment.context throws here and is only logged, so no result is delivered.
                     fragment.context.runOnUiThread(new GiftConnectSuccessTask(this));
                 } catch (NullPointerException e) {
                     e.printStackTrace();
                 }
             }else{
                 try {
                     fragment.context.runOnUiThread(new GiftConnectFailTask(this));
                 } catch (NullPointerException e) {
                     e.printStackTrace();
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
             try {
                 fragment.context.runOnUiThread(new GiftConnectFailTask(this));
             } catch (NullPointerException npe) {
                 npe.printStackTrace();
             }
         } finally {
             if (urlConnection != null) {
                 urlConnection.disconnect();
             }
         }
     }
}
