/*
 * An ImageView that also stores a file path and a Bitmap alongside its image. The rich text editor
 * sets both when it inserts an image and reads the path back when it builds its item list.
 */
package com.ralreria.center.richEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 保存图片绝对路径和Bitmap的ImageView
 */
public class DataImageView extends ImageView {

    private String absolutePath;
    private Bitmap bitmap;

    /**
     * Both shorter constructors chain to the three-argument one, with a null AttributeSet and
     * style 0.
     */
    public DataImageView(Context context){
        this(context,null);
    }

    public DataImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public DataImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
