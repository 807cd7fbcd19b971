/*
 * Holds decoded thumbnails in a map that is never cleared, keyed by thumbnail path, or by source
 * path when no thumbnail is given. On a hit, the callback runs at once on the caller's thread. On
 * a miss, a new thread decodes the image through PhotoSaver.decodeScaled, stores the result, and
 * posts the callback to the main looper.
 */
package com.ralreria.center.utils.photo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Loads image thumbnails off the main thread and keeps them in memory; the callback gets each
 * bitmap on the main thread with the image path as its first parameter.
 */
public class BitmapCache {

    private static final int THUMB_SIDE = 256;
    private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void displayImage(final ImageView imageView, final String thumbPath, final String sourcePath,
                             final ImageCallback callback) {
        // The thumbnail path takes priority as the key. When both paths are null, nothing happens
        // and the callback is never called.
        final String key = thumbPath != null ? thumbPath : sourcePath;
        if (key == null) {
            return;
        }
        Bitmap cached;
        // The map is locked because loader threads write to it while callers read from it.
        synchronized (cache) {
            cached = cache.get(key);
        }
        if (cached != null) {
            callback.onImageLoaded(imageView, cached, sourcePath);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = PhotoSaver.decodeScaled(key, THUMB_SIDE);
                // If the thumbnail cannot be decoded, the source image is tried instead, but the
                // result is still stored under the thumbnail key.
                if (bitmap == null && thumbPath != null && sourcePath != null) {
                    bitmap = PhotoSaver.decodeScaled(sourcePath, THUMB_SIDE);
                }
                // A failed decode is not cached, so a later call tries again. The callback still
                // receives null in that case.
                if (bitmap != null) {
                    synchronized (cache) {
                        cache.put(key, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(imageView, result, sourcePath);
                    }
                });
            }
        }.start();
    }

    public interface ImageCallback {
        void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... params);
    }
}
