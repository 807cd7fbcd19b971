/*
 * Base class for animated loading graphics. One linear ValueAnimator runs from 0 to 1 over
 * duration milliseconds. Each tick calls computeRender with the progress and then asks the
 * callback to invalidate, which makes the owning drawable call draw and so drawFrame with the
 * current bounds. Subclasses set intrinsic size and duration, reset their values in initState, and
 * paint in drawFrame. Frames reach the screen only once a callback has been set.
 */
package com.ralreria.center.animations;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class LoadingRenderer {
    /**
     * onBoundsChange copies values into this Rect, so later changes to the caller's Rect do not
     * affect it.
     */
    protected Rect bounds;

    // Universal properties
    protected float intrinsicWidth;
    protected float intrinsicHeight;

    private ValueAnimator animator;
    protected long duration;
    private ValueAnimator.AnimatorUpdateListener updateListener;
    private Drawable.Callback callback;

    protected LoadingRenderer() {
        bounds = new Rect();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeRender((Float) animation.getAnimatedValue());
                if (callback != null) {
                    // Null is passed as the drawable, and LoadingDrawable's callback ignores that
                    // argument.
                    callback.invalidateDrawable(null);
                }
            }
        };
    }

    /**
     * Moves the animated values to the given point of a run, from 0 to 1.
     */
    protected void computeRender(float renderProgress) {
    }

    /**
     * Compatibility version of onDraw(Canvas) in Drawable
     */
    @Deprecated
    protected void drawFrame(Canvas canvas, Rect bounds) {
    }

    protected void draw(Canvas canvas) {
        drawFrame(canvas, bounds);
    }

    protected abstract void applyAlpha(int alpha);

    protected abstract void applyColorFilter(ColorFilter colorFilter);

	void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    protected abstract void initState();

    boolean isRunning() {
        return animator.isRunning();
    }

    void onBoundsChange(Rect bound) {
        bounds.set(bound);
    }

    void start() {
        // initState runs before the animator starts, so the first frame begins from reset values.
        initState();
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        // The update listener is removed first, so end() jumps to the final value without calling
        // computeRender or invalidating.
        animator.removeUpdateListener(updateListener);
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }
}
