// A small replacement of CacheWebView (ren.yale.android.cachewebviewlib), written for this
// project: a plain android.webkit.WebView with the library's shared cache settings.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import ren.yale.android.cachewebviewlib.config.CacheConfig;

public class CacheWebView extends WebView {
    public CacheWebView(Context context) {
        super(context);
    }

    public CacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static CacheConfig getCacheConfig() {
        return CacheConfig.getInstance();
    }
}
