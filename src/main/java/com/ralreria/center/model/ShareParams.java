/*
 * Bundles what a share action needs: name, url and icon url, plus an Android Handler and Context
 * from the caller. All five are set once in the constructor and only read afterwards.
 */
package com.ralreria.center.model;

import android.content.Context;
import android.os.Handler;

public class ShareParams {
    private String name;
    private String url;
    private String iconUrl;
    private Handler handler;
    /**
     * The stored Context stays reachable for as long as this object is referenced.
     */
    private Context context;

    public ShareParams(String name, String url, String iconUrl, Handler handler, Context context) {
        this.name = name;
        this.url = url;
        this.iconUrl = iconUrl;
        this.handler = handler;
        this.context = context;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public String getUrl() {
        return url;
    }
}
