/*
 * Bundles a target ImageView, an image URL and a Context into one object. All three are fixed by
 * the constructor and can only be read afterwards.
 */
package com.ralreria.center.model;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoadRequest {

    public ImageLoadRequest(ImageView imageView, String url, Context context) {
        this.imageView = imageView;
        this.url = url;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    private ImageView imageView;
    private String url;
    private Context context;
}
