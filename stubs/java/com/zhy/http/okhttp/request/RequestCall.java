// A small replacement of okhttputils (com.zhy.http.okhttp), written for this project: runs one
// request on okhttp3's threads and hands the outcome to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class RequestCall {
    private Call call;
    private boolean canceled;

    protected abstract Request buildRequest();

    /**
     * Unlike okhttputils, whose execute calls the callback's onBefore before sending and onAfter
     * after the result or error, this stub calls neither of them, and it passes 0 instead of the
     * request's own id to parseNetworkResponse, onResponse and onError.
     */
    public void execute(final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Call current;
        synchronized (this) {
            if (canceled) {
                return;
            }
            try {
                current = OkHttpUtils.getOkHttpClient().newCall(buildRequest());
            } catch (RuntimeException e) {
                sendError(mainHandler, callback, null, e);
                return;
            }
            call = current;
        }
        current.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(mainHandler, callback, c, e);
            }

            @Override
            public void onResponse(final Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendError(mainHandler, callback, c, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(mainHandler, callback, c,
                                new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, 0);
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendError(mainHandler, callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        synchronized (this) {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }
    }

    private static void sendError(Handler mainHandler, final Callback callback, final Call call,
                                  final Exception e) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
