/*
 * Lays a dimmed overlay over the activity's window with a rounded hole around one target view, and
 * places an optional tip view beneath that hole. show builds a MaskView from the GuideBuilder
 * settings, sizes the hole from the target's window position plus padding, and adds the mask to
 * the decor view. The same GuideView then acts as the mask's touch listener and decides whether
 * each touch passes through to the app or is consumed. dismiss removes the mask, and the maskView
 * field doubles as the "currently showing" flag shared by all three methods.
 */
package com.ralreria.center.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A guide laid over the activity: the window is dimmed except the target, with the tip under it.
 * A cancelable guide goes away on a touch outside the target.
 */
public class GuideView implements View.OnTouchListener {

    /**
     * Configuration read on every show and touch; the builder is kept, not copied, so later
     * changes to it affect later calls.
     */
    private final GuideBuilder builder;
    /**
     * Defaults to false, so a touch the guide consumes does not close it unless
     * setCancelable(true) was called.
     */
    private boolean cancelable;
    /**
     * Non-null only while the guide is on screen; show and dismiss both test it to stay
     * idempotent.
     */
    private MaskView maskView;

    GuideView(GuideBuilder builder) {
        this.builder = builder;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * A second call while the mask is attached does nothing, so the overlay is never stacked
     * twice.
     */
    public void show(Activity activity) {
        if (maskView != null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        maskView = new MaskView(activity);
        maskView.setFullingAlpha(builder.alpha);
        maskView.setCorner(builder.highTargetCorner);
        maskView.setShape(builder.shape);
        // The target's rect is taken relative to the decor view's origin, which is the parent the
        // mask fills.
        int[] contentLocation = new int[2];
        content.getLocationInWindow(contentLocation);
        Rect rect = GuideViewHelper.getViewRectInWindow(builder.targetView, contentLocation[0], contentLocation[1]);
        RectF target = new RectF(rect);
        // A negative inset grows the rect by the padding on every side, so a 100x40 target with
        // padding 8 gives a 116x56 hole.
        target.inset(-builder.highTargetPadding, -builder.highTargetPadding);
        maskView.setTargetRect(target);
        // The tip is looked up in the activity's own hierarchy and is skipped if the id matches
        // nothing.
        final View tip = activity.findViewById(builder.tipViewId);
        if (tip != null) {
            // A view can have only one parent, so the tip is detached from its layout before it
            // moves into the mask.
            if (tip.getParent() instanceof ViewGroup) {
                ((ViewGroup) tip.getParent()).removeView(tip);
            }
            tip.setVisibility(View.VISIBLE);
            maskView.addView(GuideViewHelper.createGuideView(LayoutInflater.from(activity), new GuidePage() {
                @Override
                public View createView(LayoutInflater inflater) {
                    return tip;
                }

                @Override
                public int getMarginTop() {
                    // The tip's top margin equals the hole padding, so the tip sits that many
                    // pixels below the enlarged hole.
                    return builder.highTargetPadding;
                }

                @Override
                public int getMarginRight() {
                    return 0;
                }

                @Override
                public int getMarginLeft() {
                    return 0;
                }

                @Override
                public int getMarginBottom() {
                    return 0;
                }
            }));
        }
        // Attached before the mask enters the window, so no touch reaches the mask unhandled.
        maskView.setOnTouchListener(this);
        content.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.dismissListener != null) {
            builder.dismissListener.onShow();
        }
    }

    /**
     * Does nothing when the guide is not showing.
     */
    public void dismiss() {
        if (maskView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        // Cleared before the listener runs, so an onDismiss that calls show again builds a fresh
        // mask.
        maskView = null;
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean inTarget = maskView.getTargetRect().contains(event.getX(), event.getY());
        // Returning false lets the touch fall through to the views under the mask: inside the hole
        // when the target is touchable, outside it when the outside is touchable.
        if (inTarget && builder.targetTouchable || !inTarget && builder.outsideTouchable) {
            return false;
        }
        // Any other touch is consumed; a cancelable guide closes only when the finger lifts, not
        // on the first down.
        if (event.getAction() == MotionEvent.ACTION_UP && cancelable) {
            dismiss();
        }
        return true;
    }
}
