/*
 * Mirrors WebChromeClient's show and hide custom-view hooks, so another object can display or
 * remove the view a page requests.
 */
package com.ralreria.center.webchrome;

import android.view.View;
import android.webkit.WebChromeClient;

public interface FullscreenListener {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();
}
