/*
 * Draws a drawable as a divider between RecyclerView items and reserves room for it.
 * getItemOffsets adds a gap below each item equal to the drawable's intrinsic height, or one to
 * its right equal to its intrinsic width. onDraw paints the drawable into that area for every
 * attached child, choosing the pass by the orientation stored through setOrientation. The
 * constructor calls setOrientation, so an invalid orientation fails at construction.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int orientation;
    private Drawable divider;
    private Context context;


    public DividerDecoration(Context context, int orientation, int resId) {
        this.context = context;
        this.divider = context.getResources().getDrawable(resId);
        setOrientation(orientation);
    }

    /**
     * Only LinearLayoutManager's HORIZONTAL or VERTICAL are accepted; any other value throws
     * IllegalArgumentException before the field changes, so the previous orientation stays in
     * place.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Anything other than HORIZONTAL is VERTICAL here, because setOrientation admits only
        // those two values.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent,state);
        } else {
            drawVertical(c, parent,state);
        }

    }

    /**
     * Each divider spans the parent's width inside its left and right padding and starts just past
     * the child's bottom margin. For a child bottom of 200, a bottomMargin of 8 and an intrinsic
     * height of 2, it covers y 208 to 210. Only currently attached children are visited.
     */
    public void drawVertical(Canvas c, RecyclerView parent,RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Mirrors drawVertical on the other axis: a strip as tall as the padded parent, placed after
     * each child's right edge and right margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent,RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Every item, the last one included, gets the same trailing gap; nothing is added above an
     * item or to its left.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {

            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }

    }
}
