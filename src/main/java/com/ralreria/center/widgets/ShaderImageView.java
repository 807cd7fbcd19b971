/*
 * Abstract image view that draws its image through a BitmapShader inside a shape supplied by the
 * subclass. The constructor reads colour and width attributes and builds the border and background
 * paints. Setting an image stores the drawable and calls buildShader, which needs a non-zero
 * width. Until the view is laid out, onLayout builds it through updateShader instead. buildShader
 * renders the drawable into a bitmap inset by 1 + bgWidth on each side, wraps that bitmap in a
 * shader, and bounds the subclass's shape by the same inset plus padding. onDraw here paints only
 * the background, and subclasses draw shapeDrawable.
 */
package com.ralreria.center.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.ralreria.center.R;
import com.ralreria.center.util.ImageUtils;

/**
 * 自定义形状的ImageView控件
 */
public abstract class ShaderImageView extends RatioImageView {
    /**
     * MIRROR by default. The setters only store the mode, and it takes effect the next time
     * buildShader creates the shader.
     */
    private Shader.TileMode tileModeX;
    private Shader.TileMode tileModeY;

    private BitmapShader shader;
    /**
     * Stays null until buildShader runs with a non-zero width, so subclasses must check for null
     * before drawing.
     */
    protected ShapeDrawable shapeDrawable;// 形状
    protected Shape shape; //样式

    /**
     * Holds the image instead of ImageView's own drawable. getDrawable returns it, and it is null
     * until an image is set.
     */
    private Drawable drawable;
    private int imageResId;

    protected Paint borderPaint, bgPaint;

    private int borderColor = Color.BLACK;// 颜色
    protected int borderWidth = 2;// 宽
    private int bgColor = Color.BLACK;
    protected int bgWidth = 2;

    private Context context;

    public ShaderImageView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.context = c;
        TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
        // Styleable indices: 0 background colour, 1 background width, 2 border colour, 3 border
        // width. Widths default to 0, so with no attributes the circle subclass draws neither
        // ring.
        borderColor = a.getColor(2, Color.BLACK);
        borderWidth = a.getDimensionPixelSize(3, 0);
        bgColor = a.getColor(0, Color.BLACK);
        bgWidth = a.getDimensionPixelSize(1, 0);
        a.recycle();
        initPaints();
    }

    //布局时调用，还未创建shader时创建
    private void updateShader()  {
        // The shader is built only once here. Later layouts with a new size keep the old bitmap
        // until another image is set.
        if (null == shader) {
            if (isInEditMode()) {
                return;
            }
            if (drawable == null) {
                return;
            }

            buildShader();
        }

    }

    private void initPaints() {
        tileModeY = tileModeX = Shader.TileMode.MIRROR;
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(bgColor);
    }

    // 获取ImageView对象的bitmap 对象。
    // 创建BitmapShader，绘制BitmapShader，
    private void buildShader() {
        if(getWidth() != 0) {
            // The bitmap loses 1 + bgWidth on each side. Width 100 with bgWidth 4 gives 100 - 2 -
            // 8 = 90. Bitmap.createBitmap rejects sizes of zero or less.
            int dw = getWidth() - 2 - bgWidth * 2;
            int dh = getHeight() - 2 - bgWidth * 2;
            Bitmap bitmap = Bitmap.createBitmap(dw, dh,
                    ImageUtils.getBitmapConfig(drawable));
            Canvas canvas = new Canvas(bitmap);
            // The drawable is stretched to fill the whole bitmap, whatever its own aspect ratio.
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);

            shader = new BitmapShader(bitmap, tileModeX, tileModeY);
            createShape();
            shapeDrawable = new ShapeDrawable(shape);
            shapeDrawable.getPaint().setShader(shader);
            // Bounds use the same 1 + bgWidth inset plus padding. For width 100, bgWidth 4 and no
            // padding, the shape spans 5 to 95 horizontally.
            shapeDrawable.setBounds(1 + bgWidth + getPaddingLeft(), 1
                    + bgWidth + getPaddingTop(), getWidth() - 1 - bgWidth
                    - getPaddingRight(), getHeight() - 1 - bgWidth
                    - getPaddingBottom());
        }
    }

    protected abstract void createShape();

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public int getImageResource() {
        return imageResId;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so ImageView's normal image drawing never runs. Only the
        // background is drawn here.
        if (getBackground() != null) {
            getBackground().setBounds(0, 0, getWidth(), getHeight());
            getBackground().draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateShader();
    }

    public void setBgColor(int newColor) {
        if (bgColor == newColor)
            return;
        // OR-ing forces full alpha, so 0x00FF0000 is stored as 0xFFFF0000. The early return
        // compares against this stored opaque value.
        bgColor = newColor | 0xFF000000;
        bgPaint.setColor(bgColor);
        invalidate();
    }

    public void setBgWidth(int newWidth) {
        // Only triggers a redraw. The bitmap size and shape bounds keep the old inset until
        // buildShader runs again.
        bgWidth = newWidth;
        invalidate();
    }

    public void setBorderColor(int newColor) {
        if (newColor == borderColor)
            return;
        borderColor = newColor | 0xFF000000;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int newWidth) {
        borderWidth = newWidth;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clears the resource id so a later setImageResource with the previous id reloads instead
        // of being skipped.
        imageResId = 0;
        setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable aDrawable) {
        // Null is ignored, and the previous image stays.
        if (aDrawable == null)
            return;
        drawable = aDrawable;
        buildShader();
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // Setting the same id again does nothing, so the drawable is not reloaded.
        if (imageResId != resId) {
            imageResId = resId;
            setImageDrawable(ContextCompat.getDrawable(context,resId));
        }
    }

    public void setTileMode_X(Shader.TileMode newTileModeX) {
        tileModeX = newTileModeX;
        invalidate();
    }

    public void setTileMode_XY(Shader.TileMode newTileModeX, Shader.TileMode newTileModeY) {
        tileModeX = newTileModeX;
        tileModeY = newTileModeY;
        invalidate();
    }

    public void setTileMode_Y(Shader.TileMode newTileModeY) {
        tileModeY = newTileModeY;
        invalidate();
    }

}
