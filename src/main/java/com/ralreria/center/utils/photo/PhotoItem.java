package com.ralreria.center.utils.photo;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture: a gallery image (its path and thumbnail path) or a camera shot (its bitmap).
 */
public class PhotoItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected;
    private transient Bitmap bitmap;

    public String getPath() {
        return imagePath;
    }

    public void setPath(String path) {
        imagePath = path;
    }

    /**
     * A gallery image is decoded on first use, scaled down to at most about 1000 pixels a side.
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            bitmap = PhotoSaver.decodeScaled(imagePath, 1000);
        }
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
