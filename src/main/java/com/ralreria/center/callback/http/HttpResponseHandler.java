/*
 * Turns an OkHttp callback into Android Handler messages: a failure or a null parsed response
 * posts what 404, and a body posts what 200 with the body text as obj. If no handler was given,
 * results are dropped.
 */
package com.ralreria.center.callback.http;

import android.os.Handler;
import android.os.Message;

import com.zhy.http.okhttp.callback.Callback;
import okhttp3.Call;
import okhttp3.Response;

public class HttpResponseHandler extends Callback {
    private Handler handler;

    public HttpResponseHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (handler != null) {
            Message msg = Message.obtain();
            // The obj of an error message carries the exception's toString text.
            msg.what = 404;
            msg.obj = e.toString();
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(Object response, int id) {
        if (handler != null) {
            Message msg = Message.obtain();
            // A null parsed response is reported with the same code as a transport error, but with
            // no obj.
            if (response == null) {
                msg.what = 404;
            } else {
                msg.what = 200;
                msg.obj = response;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body is read into one string, and that string becomes the response passed to
        // onResponse.
        return response.body().string();
    }
}
