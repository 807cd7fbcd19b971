/*
 * ProgressBar that draws its progress as a centred white percentage over the bar. setProgress
 * computes the text before passing the value on, and onDraw paints it.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar
{

    Paint paint;
    String text;

    public TextProgressBar(Context context)
    {
        super(context);
        System.out.println("1");
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        System.out.println("2");
        initPaint();
    }

    public TextProgressBar(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        System.out.println("3");
        initPaint();
    }

    @Override
    public synchronized void setProgress(int i)
    {
        setText(i);
        invalidate();
        super.setProgress(i);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The centre of the text bounds is moved to the view's centre: width 200 with a bounds
        // centerX of 20 puts x at 80.
        int i = getWidth() / 2 - rect.centerX();
        int j = getHeight() / 2 - rect.centerY();
        canvas.drawText(text, i, j, paint);
        // Calling invalidate inside onDraw schedules another draw after each one, so the view
        // redraws continuously.
        invalidate();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(19F);
    }

    private void setText(int i)
    {
        // The percentage is an integer share of max computed from i as passed: i 30 with max 200
        // gives 15%, and max 0 gives 0% without dividing.
        int j = getMax() > 0 ? (i * 100) / getMax() : 0;
        text = String.valueOf((new StringBuilder()).append(j).append("%").toString());
    }
}
