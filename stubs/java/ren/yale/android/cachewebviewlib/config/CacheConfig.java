// A small replacement of CacheWebView (ren.yale.android.cachewebviewlib), written for this
// project: keeps the cache settings the app gives; the WebView loads pages as a plain WebView.
package ren.yale.android.cachewebviewlib.config;

import android.content.Context;

public class CacheConfig {
    private static final CacheConfig INSTANCE = new CacheConfig();

    private Context context;
    private String cachePath;
    private long diskCacheSize;
    private long memoryCacheSize;
    private boolean debug;

    public static CacheConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String cachePath, long diskCacheSize, long memoryCacheSize) {
        this.context = context.getApplicationContext();
        this.cachePath = cachePath;
        this.diskCacheSize = diskCacheSize;
        this.memoryCacheSize = memoryCacheSize;
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }
}
