/*
 * Checks on a background thread whether a page can be reached, then reports the result to the
 * fragment on its UI thread. The check is a single HTTP request with 1.5 s connect and read
 * timeouts. A 200 reply loads the page into the fragment's web view. Any other status, or any
 * exception, marks the fragment disconnected.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each instance checks one URL once; HomeFrag.tryConnect creates and starts a new checker for
 * every attempt.
 */
class ConnectionChecker extends Thread {

    final HomeFrag fragment;
    final String url;

    ConnectionChecker(HomeFrag frag, String url) {
        this.fragment = frag;
        this.url = url;
    }

    @Override
    public void run() {
        // HomeFrag.tryConnect clears isStop just before starting the thread, so the check runs
        // unless the flag is set again in between.
        if (!fragment.isStop) {
            HttpURLConnection urlConnect = null;
            try {
                // The path goes through HttpUtils.serverUrl first, and only the status code is
                // used; the reply body is never read.
                URL finalUrl = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
                urlConnect = (HttpURLConnection) finalUrl.openConnection();
                urlConnect.setConnectTimeout(1500);
                urlConnect.setReadTimeout(1500);
                int response_code = urlConnect.getResponseCode();
                LogUtil.log("---->",url+"      "+response_code);
                if (response_code == 200) {
                    try {
                        // A null context after the fragment is detached raises a
                        // NullPointerException here; it is only logged, and the thread ends.
                        fragment.context.runOnUiThread(new OnConnectedRunnable(this));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        fragment.context.runOnUiThread(new OnDisconnectedRunnable(this));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A malformed URL, a timeout or an I/O failure gets the same handling as a non-200
                // reply.
                e.printStackTrace();
                try {
                    fragment.context.runOnUiThread(new OnDisconnectedRunnable(this));
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            } finally {
                // This releases the connection on every path, including after an exception.
                if (urlConnect != null) {
                    urlConnect.disconnect();
                }
            }
        }
    }
}
