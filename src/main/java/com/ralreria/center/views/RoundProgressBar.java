/*
 * Custom View that draws a ring, optional centred text, and a progress arc or pie over the ring.
 * Colours, sizes, text, maximum and style come from styled attributes read in the constructor.
 * onDraw reads these fields together with progress on every draw. setProgress clamps its argument
 * into 0..max and posts an invalidate, so it can be called off the UI thread. The other setters
 * only change fields, and their values show at the next redraw.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralreria.center.R;

public class RoundProgressBar extends View {



    /**
     * 画笔对象
     */
    private Paint paint = new Paint();


    /**
     * 圆环颜色
     */
    private int cricleColor;

    /**
     * 圆环进度颜色
     */
    private int cricleProgressColor;

    /**
     * 中间进度百分比的字符串的颜色
     */
    private int textColor;

    /**
     * 中间进度百分比的字符串的字体大小
     */
    private float textSize;

    /**
     * 中间显示的文字
     */
    private String text;

    /**
     * 圆环的宽度
     */
    private float roundWidth;

    /**
     * 最大进度
     */
    private int max;

    /**
     * 当前进度
     */
    private int progress;
    /**
     * 是否显示中间的进度
     */
    private boolean showText;

    /**
     * 进度的风格，实心或者空心
     */
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        /*获取自定义属性*/

        TypedArray mtypedArray = context.obtainStyledAttributes(attrs,R.styleable.RoundProgressBar);
        // Attributes are read by position within the RoundProgressBar styleable, so indices 0 to 8
        // must match the order declared there; each default applies when its attribute is absent.
        cricleColor = mtypedArray.getColor(1,0xFFFF0000);
        cricleProgressColor = mtypedArray.getColor(2,0xFF00FF00);
        textColor = mtypedArray.getColor(6,0xFF00FF00);
        textSize = mtypedArray.getDimension(8,15);
        text = mtypedArray.getString(5);
        roundWidth = mtypedArray.getDimension(3,5);
        max = mtypedArray.getInteger(0,100);
        showText = mtypedArray.getBoolean(7,true);
        style  = mtypedArray.getInt(4,0);
        mtypedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*画圆环*/
        int centre = getWidth()/2;//获取圆心的x坐标
        // getWidth() is used for both coordinates, so the ring assumes a square view. Half the
        // stroke is subtracted so the stroke stays inside the view: width 100 and roundWidth 10
        // give centre 50 and radius 45.
        int radius = (int) (centre - roundWidth/2);//半径
        paint.setColor(cricleColor);//设置圆环颜色
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        Log.e("log",centre+"");

        /*画进度百分比*/
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT);
        if (text != null) {
            float textWidth = paint.measureText(text);
            // The text is centred horizontally by its measured width; the baseline is lowered by
            // half the text size and raised by half the ring width.
            canvas.drawText(text, centre - textWidth / 2, centre + textSize/2 - roundWidth/2, paint);
        }
        /*画圆弧*/
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                if (max > 0) {
                    // The sweep is an integer, running clockwise from 0 degrees at the right side:
                    // progress 25 of max 100 gives 360*25/100 = 90 degrees.
                    canvas.drawArc(oval, 0, 360*progress/max, false, paint);
                }
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max > 0) {
                    // useCenter true draws a filled wedge reaching the centre; nothing is drawn at
                    // progress 0.
                    canvas.drawArc(oval,0, 360*progress/max, true, paint);
                }
                break;
        }



    }
    public synchronized int getMax() {
        return max;
    }
    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // Only negative values are rejected; max 0 is accepted, and onDraw then skips the arc.
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }
    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }
    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max: -5 becomes 0, and 150 with max 100 becomes 100.
        if (progress < 0) {
            progress = 0;

        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }


    public int getCricleColor() {
        return cricleColor;
    }

    public void setCricleColor(int cricleColor) {
        // No redraw is requested here; the new colour appears at the next draw.
        this.cricleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }


}
