/*
 * Helpers for placing guide pages over a mask: one inflates a page's view and gives it
 * wrap-content MaskView layout params holding the page's four margins, the other finds a view's
 * bounds in window coordinates.
 */
package com.ralreria.center.guideview;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class GuideViewHelper {

    static View createGuideView(LayoutInflater inflater, GuidePage guidePage) {
        View layout = guidePage.createView(inflater);
        MaskView.LayoutParams layoutParam = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParam.marginTop = guidePage.getMarginTop();
        layoutParam.marginRight = guidePage.getMarginRight();
        layoutParam.marginLeft = guidePage.getMarginLeft();
        layoutParam.marginBottom = guidePage.getMarginBottom();

        layout.setLayoutParams(layoutParam);

        return layout;
    }

    static Rect getViewRectInWindow(View view,int statusBarOffset,int titleBarOffset){
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect = new Rect();
        // Width and height come from the last measure pass, so an unmeasured view yields an empty
        // rect at its location.
        rect.set(location[0], location[1], location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());
        // The first offset shifts left and the second shifts up; e.g. location (40, 300), size
        // 100x50, offsets (0, 75) give (40, 225, 140, 275).
        rect.offset(-statusBarOffset,-titleBarOffset);

        return rect;
    }
}
