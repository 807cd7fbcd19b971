/*
 * Bridges an OkHttp callback to an Android Handler. The response body is read as a string and
 * posted as message what=1 with the text in obj, while a failure is posted as what=2 carrying the
 * exception's toString. With a null handler both results are dropped.
 */
package com.ralreria.center.callback.http2;

import android.os.Handler;
import android.os.Message;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class HandlerStringCallback extends Callback<String> {
    private Handler mHandler;

    public HandlerStringCallback(Handler handler) {
        mHandler = handler;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.toString();
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.obj = response;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }
}
