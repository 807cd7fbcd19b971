package com.ralreria.center.callback.http2;

import android.os.Handler;
import android.os.Message;

import c.f.a.a.c.a_2;

import d.c0;
import d.e_2;

/**
 * Relays the outcome to the handler as a Message: what 1 carries the response text, what 2 the
 * exception's text. Nothing is sent when the handler is null.
 */
public class HandlerStringCallback extends a_2<String> {
    private Handler mHandler;

    public HandlerStringCallback(Handler handler) {
        mHandler = handler;
    }

    @Override
    public String f(c0 response, int id) {
        return response.k().K();
    }

    @Override
    public void d(e_2 call, Exception e, int id) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = e.toString();
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void e(String response, int id) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.obj = response;
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }
}
