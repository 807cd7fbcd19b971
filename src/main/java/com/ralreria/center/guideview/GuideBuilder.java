package com.ralreria.center.guideview;

import android.view.View;

/**
 * Collects the settings of a guide: the view to highlight, the tip, the dimming, the hole's
 * padding, corner and shape, and whether touches reach the outside or the target.
 */
public class GuideBuilder {

    View targetView;
    int tipViewId;
    int alpha = 255;
    int highTargetPadding;
    int highTargetCorner;
    boolean outsideTouchable;
    boolean targetTouchable;
    GuideShape shape = new GuideShape();
    GuideDismissListener dismissListener;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * The tip is the view with this id in the activity's layout; it is moved under the hole.
     */
    public GuideBuilder setTipLayoutId(int id) {
        tipViewId = id;
        return this;
    }

    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        highTargetCorner = corner;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setTargetTouchable(boolean touchable) {
        targetTouchable = touchable;
        return this;
    }

    public GuideBuilder setShape(GuideShape shape) {
        this.shape = shape;
        return this;
    }

    public GuideBuilder setDismissListener(GuideDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public GuideView build() {
        if (targetView == null) {
            throw new GuideBuildException("Illegal target view.");
        }
        if (alpha < 0 || alpha > 255) {
            throw new GuideBuildException("Illegal alpha value, should be between [0-255]");
        }
        return new GuideView(this);
    }

    public interface GuideDismissListener {
        void onShow();

        void onDismiss();
    }
}
