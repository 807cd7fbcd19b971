/*
 * Groups a LinearLayout, a Handler, message and title strings, a Context and an enabled flag into
 * one value. There are no setters, so a different state needs a new instance.
 */
package com.ralreria.center.bean;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

/**
 * function: 支付布局
 *
 */
public class PayLayoutBean {

    private Handler handler;
    private String message;
    private String title;
    private Context context;
    private LinearLayout layout;
    private boolean enabled;

    /**
     * Stores the arguments as given, without null checks. The bean keeps the Context and layout
     * reachable for as long as it is held.
     */
    public PayLayoutBean(LinearLayout layout, Handler handler, String message, String title, Context context, boolean enabled) {
        this.layout = layout;
        this.handler = handler;
        this.message = message;
        this.title = title;
        this.context = context;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Handler getHandler() {
        return handler;
    }
}
