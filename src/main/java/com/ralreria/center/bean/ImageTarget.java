/*
 * Bundles an ImageView, a text label and a Context so they can be passed as one value. The class
 * has no setters, so all three stay as the constructor set them.
 */
package com.ralreria.center.bean;

import android.content.Context;
import android.widget.ImageView;

/**
 * function: 传递图片结果实体类。
 *
 */
public class ImageTarget {

    private String label;
    private Context context;
    private ImageView imageView;

    public ImageTarget(ImageView imageView, String label, Context context) {
        this.imageView = imageView;
        this.label = label;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getLabel() {
        return label;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
