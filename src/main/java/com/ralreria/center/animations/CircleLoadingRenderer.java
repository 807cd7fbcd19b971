/*
 * Draws one frame of a loading indicator: an outlined circle, a filled centre disc scaled by
 * radiusScale, an optional arc of arcSweep degrees starting at twelve o'clock, and three ovals,
 * each turned by a multiple of 60 degrees. drawFrame only reads the fields. initState resets the
 * animated ones. applyAlpha and applyColorFilter change the shared paint, so their effect carries
 * into every later frame.
 */
package com.ralreria.center.animations;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class CircleLoadingRenderer extends LoadingRenderer {
    private static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final float[] xs = new float[3];
    private static final float[] ys = new float[3];
    private static final int[] directions = new int[]{1, 1, -1};

    private Paint paint = new Paint();
    private RectF tempBounds = new RectF();
    private RectF arcBounds = new RectF();
    private float inset;
    private float strokeWidth;
    private float ovalWidth;
    private float ovalHeight;
    private float ovalRadius;
    private int color;
    private int arcColor;
    private float radiusScale;
    private float arcSweep;

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds) {
        int saved = canvas.save();
        // Alpha is read first because setColor also replaces the paint's alpha, so each setColor
        // below is followed by setAlpha to restore it.
        final int alpha = paint.getAlpha();
        arcBounds.set(bounds);
        arcBounds.inset(inset, inset);
        tempBounds.set(arcBounds);

        // Example: with 100x100 bounds, zero inset and strokeWidth 4, radius is 50, outerRadius is
        // 25 and outerInner is 23.
        float radius = Math.min(arcBounds.height(), arcBounds.width()) / 2.0f;
        float outerRadius = radius / 2.0f;
        float outerInner = outerRadius - strokeWidth / 2.0f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), radius, paint);

        paint.setStyle(Paint.Style.FILL);
        // initState() sets radiusScale to 1, so each run starts with the disc at full size.
        canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), outerRadius * radiusScale, paint);

        // A sweep of 0, as set by initState, skips the arc entirely.
        if (arcSweep != 0) {
            paint.setColor(arcColor);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            // Insetting by half the arc stroke plus half the outline stroke on each side centres
            // the thick arc stroke inside the ring. With the numbers above that is 13.5 per side,
            // leaving a 73x73 oval.
            arcBounds.inset(outerInner / 2 + strokeWidth / 2, outerInner / 2 +
                    strokeWidth / 2);
            paint.setStrokeWidth(outerInner);
            canvas.drawArc(arcBounds, -90.0f, arcSweep, false, paint);
        }

        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 3; i++) {
            // Each oval is rotated about its own centre and rotated back straight after, so one
            // oval's turn does not add to the next.
            canvas.rotate(i * 60, xs[i], ys[i]);
            canvas.drawOval(new RectF(xs[i] - ovalRadius - ovalWidth / 2, ys[i] - ovalRadius -
                    ovalHeight / 2, xs[i] + ovalRadius + ovalWidth / 2, ys[i] + ovalRadius +
                    ovalHeight / 2), paint);
            canvas.rotate(-i * 60, xs[i], ys[i]);
        }

        // This undoes any canvas changes made above, so the caller's canvas is left as it was.
        canvas.restoreToCount(saved);
    }

    @Override
    protected void applyAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void applyColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void initState() {
        radiusScale = 1.0f;
        arcSweep = 0.0f;
    }
}
