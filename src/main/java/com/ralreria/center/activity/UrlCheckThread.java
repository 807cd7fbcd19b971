/*
 * Probes a page URL on a background thread and hands the outcome to the activity's UI thread. HTTP
 * 200 posts a ShowPageRunnable; any other code, or any exception, posts a HideLoadingRunnable.
 */
package com.ralreria.center.activity;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Probes the URL and loads it into the page's web view only when it answers with HTTP 200.
 */
class UrlCheckThread extends Thread {

    final NewH5DetailsPageActivity owner;

    final String url;

    UrlCheckThread(NewH5DetailsPageActivity owner_, String url_) {
        super();
        owner = owner_;
        url = url_;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            // The probe targets the address returned by HttpUtils.serverUrl, while
            // ShowPageRunnable loads the unmodified url field.
            URL serverUrl = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
            httpURLConnection = (HttpURLConnection) serverUrl
                    .openConnection();
            // Both timeouts are 1.5 seconds, so an unresponsive server reaches the failure path
            // after about 1.5 s to connect or 1.5 s to read.
            httpURLConnection.setConnectTimeout(1500);
            httpURLConnection.setReadTimeout(1500);
            int responseCode = httpURLConnection.getResponseCode();
            LogUtil.log("---->", url + "      " + responseCode);
            if (responseCode == 200) {
                try {
                    owner.activity.runOnUiThread(new ShowPageRunnable(this));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    owner.activity.runOnUiThread(new HideLoadingRunnable(this));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                owner.activity.runOnUiThread(new HideLoadingRunnable(this));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        } finally {
            // The connection is released on every path, including failures before any response
            // code arrives.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
