/*
 * Background thread that checks a page before the WebView loads it, sending one request to the
 * address HttpUtils.serverUrl derives from the URL. A 200 response posts OnUrlReachable to the UI
 * thread, while any other code or any exception posts OnUrlUnreachable.
 */
package com.ralreria.center.activity;

import com.ralreria.center.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测有效网页
 * */
final class UrlChecker extends Thread {
    final GameH5DetailsPageActivity activity;
    final String url;

    UrlChecker(GameH5DetailsPageActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(com.ralreria.center.util.HttpUtils.serverUrl(this.url));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // With 1.5-second connect and read timeouts, a silent server ends in the exception
            // path instead of holding the thread.
            connection.setConnectTimeout(1500);
            connection.setReadTimeout(1500);

            // getResponseCode sends the request; HttpURLConnection follows same-protocol redirects
            // by default, so a redirect is judged by its final code.
            int code = connection.getResponseCode();
            connection.disconnect();
            LogUtil.log("---->", this.url + "      " + code);
            if (code == 200) {
                try {
                    activity.activity.runOnUiThread(new OnUrlReachable(this));
                } catch (NullPointerException e) {

                    e.printStackTrace();
                }


            } else {

                try {
                    activity.activity.runOnUiThread(new OnUrlUnreachable(this));
                } catch (NullPointerException e) {

                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all end here and are treated as unreachable.
            try {
                activity.activity.runOnUiThread(new OnUrlUnreachable(this));
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }
}
