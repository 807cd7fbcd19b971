/*
 * Wraps a LoadingRenderer as a Drawable that can be started and stopped. The constructor gives the
 * renderer a callback that forwards invalidation and scheduling to this drawable, so each animator
 * tick ends in invalidateSelf and a redraw through draw. Bounds, alpha, color filter, intrinsic
 * size and start/stop all pass straight to the renderer, which holds every piece of drawing state.
 */
package com.ralreria.center.animations;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Each method forwards to this drawable's own method and ignores the who argument, because the
     * renderer passes null.
     */
    private final Drawable.Callback callback = new Drawable.Callback() {

        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    };

    private final LoadingRenderer renderer;

    public LoadingDrawable(LoadingRenderer renderer) {
        this.renderer = renderer;
        this.renderer.setCallback(callback);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until bounds have been given a non-empty area.
        if (!getBounds().isEmpty()) {
            renderer.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The cast drops the fraction, so an intrinsic height of 126.7 becomes 126.
        return (int) renderer.intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) renderer.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        // The drawable reports TRANSLUCENT whatever alpha has been set.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return renderer.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        renderer.onBoundsChange(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        renderer.applyAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        renderer.applyColorFilter(colorFilter);
    }

    @Override
    public void start() {
        renderer.start();
    }

    @Override
    public void stop() {
        renderer.stop();
    }

}
