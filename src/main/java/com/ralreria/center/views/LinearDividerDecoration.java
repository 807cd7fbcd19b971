/*
 * Draws the same dividers as DividerDecoration, but overrides the older ItemDecoration overloads
 * that take no State argument. The orientation is a raw int: 1 draws dividers below items for
 * vertical lists, and 0 draws them to the right of items. getItemOffsets reserves the matching
 * gap, and onDraw paints the drawable into it for each attached child.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearDividerDecoration extends RecyclerView.ItemDecoration {
    private int orientation;
    private Drawable divider;

    public LinearDividerDecoration(Context context, int orientation, int resId) {
        this.divider = context.getResources().getDrawable(resId);
        setOrientation(orientation);
    }

    /**
     * 0 and 1 match LinearLayoutManager's HORIZONTAL and VERTICAL; any other value throws before
     * the field changes.
     */
    public void setOrientation(int orientation) {
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        } else {
            this.orientation = orientation;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Any value except 1 takes the horizontal branch, which setOrientation limits to 0.
        if (this.orientation == 1) {
            this.drawVertical(c, parent);
        } else {
            this.drawHorizontal(c, parent);
        }

    }

    /**
     * The divider covers the full padded width and runs from the child's bottom plus its bottom
     * margin down by the drawable's intrinsic height. For example, bottom 100, margin 0 and height
     * 1 give y 100 to 101.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + this.divider.getIntrinsicHeight();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = left + this.divider.getIntrinsicWidth();
            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }

    }

    /**
     * The item position is ignored, so each item gets the same trailing gap: below it when
     * vertical, to its right otherwise.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (this.orientation == 1) {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }

    }
}
