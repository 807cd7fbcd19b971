/*
 * Passes each scroll of the caching WebView on to one optional listener after the base class has
 * handled it. Setting a new listener replaces the old one, and null stops the reporting.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.util.AttributeSet;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * Caching WebView that reports each scroll of its page to an OnScrollChangeListener.
 */
public class MyCacheWebView extends CacheWebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public MyCacheWebView(Context context) {
        super(context);
    }

    public MyCacheWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCacheWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the listener is called only after it has handled the
        // scroll to l, t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
