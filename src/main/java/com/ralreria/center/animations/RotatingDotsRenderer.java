/*
 * Draws a loading spinner with four parts: an outer ring, an inner filled disc that shrinks and
 * grows back, a lighter arc that sweeps clockwise from the top, and three dots that orbit the
 * center. Sizes are fixed multiples of screen density set in the constructor. computeRender turns
 * animator progress into sweep, disc scale and dot positions, and drawFrame paints them with one
 * shared Paint.
 */
package com.ralreria.center.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public class RotatingDotsRenderer extends LoadingRenderer {

    static {
        new FastOutSlowInInterpolator();
        new AccelerateInterpolator();
        new DecelerateInterpolator();
    }

    private RectF circleBounds;
    private RectF arcBounds;

    private float circleScale;
    private float arcSweep;

    private Paint paint;

    /**
     * Package-private and reached by LoadingRendererFactory through reflection. It sets a
     * 48-density-unit intrinsic size and a 1500 ms loop.
     */
    RotatingDotsRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBounds = new RectF();
        arcBounds = new RectF();
        strokeWidth = 2 * density;
        dotSize = density;
        dotWidth = 2 * density;
        dotHeight = 4 * density;
        inset = 4 * density;
        primaryColor = Color.rgb(0xFF, 0x7A, 0x00);
        secondaryColor = Color.rgb(0xFF, 0xD5, 0xA8);
        intrinsicWidth = 48 * density;
        intrinsicHeight = 48 * density;
        duration = 1500;
    }

    /**
     * The arc sweeps once round per run, the inner disc shrinks and grows back, and the three dots
     * circle between the disc and the ring.
     */
    @Override
    protected void computeRender(float renderProgress) {
        arcSweep = 360f * renderProgress;
        // Progress 0 gives scale 1.0, 0.5 gives 0.6 and 1 gives 1.0, so the disc is smallest
        // halfway through the loop.
        circleScale = 0.6f + 0.4f * Math.abs(1f - 2f * renderProgress);
        // For example, with density 2 and 96x96 bounds, the orbit radius is (48 - 8) * 0.75 = 30
        // px from the center.
        float orbit = (Math.min(bounds.width(), bounds.height()) / 2f - inset) * 0.75f;
        for (int i = 0; i < 3; i++) {
            // The dots sit a third of a turn apart. At progress 0, dot 0 is straight above the
            // center, and rising progress moves the dots clockwise because screen y grows
            // downward.
            double angle = 2 * Math.PI * (renderProgress + i / 3.0);
            dotX[i] = bounds.exactCenterX() + orbit * (float) Math.sin(angle);
            dotY[i] = bounds.exactCenterY() - orbit * (float) Math.cos(angle);
        }
    }

    @Override
	protected void initState() {
    	// Dot positions are not reset here, and they change only on the next computeRender.
    	circleScale = 1f;
        arcSweep = 0f;
    	
	}

	/*
    Dimens
     */
    private float strokeWidth;
    private float dotSize;
    private float dotWidth;
    private float dotHeight;

    private float inset;

    private int primaryColor;
    private int secondaryColor;

    /**
     * These arrays are static, so every instance reads and writes the same three positions.
     */
    private static final float dotX[] = new float[3];
    private static final float dotY[] = new float[3];

    /*
    Methods
     */
    @Override
    protected void drawFrame(Canvas c, Rect bounds) {
        final int saveCount = c.save();
        // The applied alpha is saved here because each setColor below also resets alpha, and
        // setAlpha then restores it.
        final int alpha = paint.getAlpha();

        circleBounds.set(bounds);
        circleBounds.inset(inset, inset);

        arcBounds.set(circleBounds);

        float radius = Math.min(circleBounds.height(), circleBounds.width()) / 2f;

        // The disc's largest radius is half the outer ring's radius.
        float sMaxRadius = radius / 2f;

        // For example, with density 2 and 96 px bounds: circleBounds is 80 wide, radius is 40,
        // sMaxRadius is 20, strokeWidth is 4 and strokeInset is 18.
        float strokeInset = sMaxRadius - strokeWidth / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(primaryColor);
        paint.setAlpha(alpha);
        paint.setStrokeWidth(strokeWidth);
       
        c.drawCircle(circleBounds.centerX(), circleBounds.centerY(), radius, paint);

        // Draw the filled inner circle
        paint.setStyle(Paint.Style.FILL);
        c.drawCircle(circleBounds.centerX(), circleBounds.centerY(),
                (sMaxRadius) * circleScale, paint);

        // The arc is skipped while the sweep is 0, which happens right after initState or at
        // progress 0.
        if (arcSweep != 0) {
            paint.setColor(secondaryColor);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            // In the example, the inset is 9 + 2 = 11 per side, giving an arc of radius 29 with an
            // 18 px stroke. That stroke covers radius 20 to 38, between the disc's largest edge
            // and the ring's inner edge.
            circleBounds.inset(strokeInset / 2f + strokeWidth / 2f, strokeInset
                    / 2f + strokeWidth / 2f);
            paint.setStrokeWidth(strokeInset);
            
            c.drawArc(circleBounds, -90f, arcSweep, false, paint);

        }
        // Draw the three dots
        paint.setColor(primaryColor);
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
       
        for (int i = 0; i < 3; i++) {        	
        	// Turns the canvas about each dot so that dot's oval tilts by 0, 60 or 120 degrees,
        	// and the next rotate undoes it. Each oval is 4 by 6 density units, so 8x12 px at
        	// density 2.
        	c.rotate(i*60, dotX[i],dotY[i]);
        	c.drawOval(new RectF(dotX[i]-dotSize-dotWidth/2, dotY[i]-dotSize-dotHeight/2, dotX[i]+dotSize+dotWidth/2, dotY[i]+dotSize+dotHeight/2), paint);
        	c.rotate(-i*60, dotX[i], dotY[i]);
        }
        
        c.restoreToCount(saveCount);
    }

	@Override
	protected void applyAlpha(int alpha) {
		// The alpha stored on the paint is the value drawFrame captures and reapplies at the start
		// of each frame.
		paint.setAlpha(alpha);
	}

	@Override
	protected void applyColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}
}
