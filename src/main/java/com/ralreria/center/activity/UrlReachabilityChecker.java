/*
 * Probes a page address on a background thread before the WebView loads it. The result goes to the
 * activity's UI thread as OnReachableRunnable or OnUnreachableRunnable, and each loadPage call
 * starts a new checker.
 */
package com.ralreria.center.activity;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

class UrlReachabilityChecker extends Thread {
    final VideoH5DetailsPageActivity activity;
    final String url;

    UrlReachabilityChecker(VideoH5DetailsPageActivity activity, String pageURL) {
        this.activity = activity;
        this.url = pageURL;
    }

    @Override
    public void run() {
        HttpURLConnection urlc = null;
        try {
            // The probe goes to the address produced by HttpUtils.serverUrl, while
            // OnReachableRunnable later loads the unmodified url field.
            urlc = (HttpURLConnection) (new URL(com.ralreria.center.util.HttpUtils.serverUrl(url))
                    .openConnection());
            // A connect or read timeout throws, so a slow server ends in the catch below and is
            // reported as unreachable.
            urlc.setConnectTimeout(1500);
            urlc.setReadTimeout(1500);
            int responseCode = urlc.getResponseCode();
            LogUtil.log("---->", url + "      " + responseCode);
            // Only HTTP 200 counts as reachable; any other final code, such as 404 or 500, takes
            // the unreachable path.
            switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                try {
                    activity.activity.runOnUiThread(new OnReachableRunnable(this));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    activity.activity.runOnUiThread(new OnUnreachableRunnable(this));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            }
        } catch (Exception e) {
            try {
                activity.activity.runOnUiThread(new OnUnreachableRunnable(this));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        } finally {
            if (urlc != null) {
                urlc.disconnect();
            }
        }
    }
}
