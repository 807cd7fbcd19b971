package com.ralreria.center.activity;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

class WebSafetyUrlCheckThread extends Thread {

    final String url;
    final WebSafetyCenterActivity activity;

    WebSafetyUrlCheckThread(WebSafetyCenterActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn =
                    (HttpURLConnection) new URL(com.ralreria.center.util.HttpUtils.serverUrl(url)).openConnection();
            conn.setConnectTimeout(1500);
            conn.setReadTimeout(1500);
            int retCode = conn.getResponseCode();
            com.ralreria.center.util.LogUtil.log("---->", WebSafetyCenterActivity.withoutQuery(url) + "      " + retCode);
            if (retCode == HttpURLConnection.HTTP_OK) {
                try {

                    activity.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.urlReachable = true;
                            activity.webView.loadUrl(url);
                        }
                    });
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }else {
                showUnreachable();
            }
        } catch (Exception e) {
            showUnreachable();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }
    }

    private void showUnreachable() {
        try {
            activity.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadingView.setVisibility(View.GONE);
                    activity.urlReachable = false;
                    activity.updateErrorLayout(false);
                }
            });
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }
}
