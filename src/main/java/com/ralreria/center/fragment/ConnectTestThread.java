/*
 * Background probe that checks whether a page answers before GamesFrag's WebView loads it. It
 * opens an HTTP connection to the address built by HttpUtils.serverUrl and posts
 * ConnectSuccessTask to the fragment's activity for a 200 response, or ConnectFailTask for any
 * other code or any exception. The fragment's views and flags are therefore only touched on the UI
 * thread.
 */
package com.ralreria.center.fragment;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

class ConnectTestThread extends Thread {
    final String url;
    final GamesFrag owner;



    ConnectTestThread(GamesFrag gamesFrag, String url) {
        super();
        this.owner = gamesFrag;
        this.url = url;
    }

    @Override
    public void run() {
        // The thread ends without probing or posting anything when the owner's isStop is set.
        if (!owner.isStop) {
            URL mURL;
            int responseCode;
            HttpURLConnection urlConnection = null;
            try {
                mURL = new URL(com.ralreria.center.util.HttpUtils.serverUrl(url));
                urlConnection = (HttpURLConnection) mURL.openConnection();
                // Connect and read each time out after 1500 ms, so an unreachable host quickly
                // ends in the exception branch and the fail task.
                urlConnection.setConnectTimeout(1500);
                urlConnection.setReadTimeout(1500);
                responseCode = urlConnection.getResponseCode();
                LogUtil.log("---->", url + "      " + responseCode);
                if (responseCode == 200) {
                    try {
                        owner.context.runOnUiThread(new ConnectSuccessTask(this));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        owner.context.runOnUiThread(new ConnectFailTask(this));
                    }catch (NullPointerException e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Malformed URLs, time-outs and I/O errors are all reported the same way as a
                // non-200 code.
                e.printStackTrace();
                try {
                    owner.context.runOnUiThread(new ConnectFailTask(this));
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
}
