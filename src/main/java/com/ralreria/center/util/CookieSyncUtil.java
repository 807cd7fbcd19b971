/*
 * Enables cookie acceptance for WebView and flushes pending cookies before an H5 page loads.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 加载H5页面前同步WebView的Cookie
 */
public class CookieSyncUtil {

	public static void sync(Context context) {
		// CookieSyncManager.getInstance throws unless createInstance has run first.
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}
}
