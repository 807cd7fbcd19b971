package com.ralreria.center.activityTools;

import android.view.View;
import android.webkit.WebChromeClient;

import com.ralreria.center.webchrome.FullscreenListener;

/**
 * WebChromeClient that hands a page's fullscreen video view to a FullscreenListener.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    private final FullscreenListener fullscreenListener;

    public WebChromeClientWrapper(FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        fullscreenListener.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        fullscreenListener.onHideCustomView();
    }
}
