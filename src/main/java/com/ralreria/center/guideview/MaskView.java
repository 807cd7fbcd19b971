/*
 * ViewGroup that paints a translucent black layer over its whole area, leaving a hole shaped by
 * GuideShape around targetRect, and lays each child out just below that hole. The hole is drawn as
 * an even-odd path of the full bounds plus the outline, so the overlap stays unpainted. Children
 * must carry MaskView.LayoutParams, whose four margins shift them from the hole's bottom-left
 * corner.
 */
package com.ralreria.center.guideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dims the whole window except a hole around the target and lays its children (the tips) out
 * under the hole, offset by their margins.
 */
class MaskView extends ViewGroup {

    /**
     * Hole bounds in this view's coordinates; onLayout and onDraw both read it.
     */
    private final RectF targetRect = new RectF();
    /**
     * Only its colour is set, by setFullingAlpha; anti-aliasing smooths the rounded corners of the
     * hole.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused across draws to avoid allocating a path on each frame.
     */
    private final Path path = new Path();
    private GuideShape shape = new GuideShape();
    private float corner;

    MaskView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; without this the dim layer and hole would never
        // paint.
        setWillNotDraw(false);
    }

    void setTargetRect(RectF rect) {
        targetRect.set(rect);
        invalidate();
    }

    /**
     * Returns the field itself, so a caller that changes it moves the hole without an invalidate.
     */
    RectF getTargetRect() {
        return targetRect;
    }

    void setFullingAlpha(int alpha) {
        // Puts alpha into the top byte over black RGB, so alpha 0x99 gives colour 0x99000000;
        // values above 255 lose their high bits.
        paint.setColor(alpha << 24);
    }

    void setCorner(float corner) {
        this.corner = corner;
    }

    void setShape(GuideShape shape) {
        this.shape = shape;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered in every measure mode, so the mask fills its MATCH_PARENT
        // slot.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // marginRight pulls left rather than padding the right edge; hole left 50 with
            // marginLeft 10 and marginRight 4 places the child at x 56.
            int left = (int) targetRect.left + lp.marginLeft - lp.marginRight;
            // Anchored to the hole's bottom edge, so hole bottom 200 with marginTop 8 gives top
            // 208.
            int top = (int) targetRect.bottom + lp.marginTop - lp.marginBottom;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // With even-odd filling, the area covered by both the full rectangle and the outline
        // counts twice and stays unpainted, forming the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shape.addOutline(path, targetRect, corner);
        canvas.drawPath(path, paint);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any child lacking MaskView.LayoutParams fails this check, so ViewGroup converts its
        // params through generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies only width and height, so converted children start with every margin at zero.
        return new LayoutParams(p.width, p.height);
    }

    static class LayoutParams extends ViewGroup.LayoutParams {
        int marginTop;
        int marginRight;
        int marginLeft;
        int marginBottom;

        LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
