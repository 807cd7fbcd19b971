/*
 * Linear layout that draws a growing ripple over whichever clickable child is pressed. It also
 * delays that child's click until the ripple has grown. On ACTION_DOWN it finds the child under
 * the raw touch point and resets the ripple state. Each dispatchDraw then enlarges the radius,
 * draws a circle clipped to the child's rectangle, and schedules the next frame. On ACTION_UP the
 * children receive a CANCEL instead of the UP, and ClickChecker later clicks the child if the
 * release is still inside it. windowLocation is shared by the draw and touch code to turn screen
 * coordinates into layout coordinates.
 */
package com.ralreria.center.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.ralreria.center.R;

/**
 * 水波纹
 */
public class RevealLayout extends LinearLayout implements Runnable {
    /**
     * Set from event.getX/getY, so it is relative to this layout, and the circle is drawn at this
     * point on the layout's own canvas.
     */
    private float touchX;
    private float touchY;
    private Paint paint;

    private int currentRadius;

    private int revealStep;
    private int maxRadius;
    /**
     * This is the larger horizontal distance from the touch point to the touched child's left or
     * right edge. Frames keep being scheduled until currentRadius exceeds it.
     */
    private int revealLimit;

    private boolean revealing;//标记是否正在显示波纹
    /**
     * Cleared on UP and CANCEL. Once the radius passes revealLimit, revealing ends only when
     * touching is false.
     */
    private boolean touching;

    private View touchedView;

    /**
     * This layout's screen position. onLayout and every ripple frame refresh it, and it is
     * subtracted from child screen positions to get layout coordinates.
     */
    private int[] windowLocation = new int[2]; //窗口Location
    private int viewWidth, viewHeight; //视图宽，高

    /**
     * Reused for every gesture, and each ACTION_UP replaces its event.
     */
    private ClickChecker clickChecker;//检查是否点击
    private int invalidateDelay = 40;
    public RevealLayout(Context context) {
        super(context);
        initView();
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * getTouchables walks the view tree, and this returns the first entry whose screen rectangle
     * contains the point and that is clickable. It returns null if there is no such entry.
     */
    private View findTouchableAt(View v, int rawX, int rawY) {
        View view = null;
        ArrayList<View> touchables = v.getTouchables();
        for (View touchable : touchables) {
            if (isPointInView(touchable, rawX, rawY)) {
                view = touchable;
                break;
            }
        }
        return view;
    }


    private void initView() {
        setWillNotDraw(false); //使onDraw方法能够被调用
        paint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        // 波纹颜色资源
        paint.setColor(getResources().getColor(R.color.reveal_color));
        clickChecker = new ClickChecker();
        currentRadius = 0;
    }




    /**
     * Raw Y of the latest down and up. dispatchDraw paints the circle only when both are non-zero
     * and equal, so any vertical movement between press and release suppresses it.
     */
    private int downY = 0;
    private int upY = 0;
    private void startReveal(MotionEvent event, View touchedView) {
        touchX = event.getX();
        touchY = event.getY();
        viewWidth = touchedView.getMeasuredWidth();
        viewHeight = touchedView.getMeasuredHeight();
        // The smaller side sets the growth step. For a 200x80 child, maxRadius is 80 and
        // revealStep is 10.
        maxRadius = Math.min(viewWidth, viewHeight);
        currentRadius = 0; //目前的半径
        revealing = true;
        touching = true;

        revealStep = maxRadius / 8; //动画膨胀的步伐

        int[] position = new int[2];
        touchedView.getLocationOnScreen(position);
        int fromWindowX = position[0] - windowLocation[0];
        // fromWindowX is the child's x offset inside this layout, so touchedX is the touch x
        // within the child. For a child at x 50, width 200 and a touch at 120, touchedX is 70 and
        // revealLimit is max(70, 130) = 130.
        int touchedX = (int) touchX - fromWindowX;
        revealLimit = Math.max(touchedX, viewWidth - touchedX);
    }

    private boolean isPointInView(View v, int rawX, int rawY) { // 检测 touch 点是否处于 v 对应的 view之中
        int[] windowLoction = new int[2];
        v.getLocationOnScreen(windowLoction);
        int wl = windowLoction[0];
        int wt = windowLoction[1];
        int wr = wl + v.getMeasuredWidth();
        int wb = wt + v.getMeasuredHeight();
        // Edges count as inside. A non-clickable view never matches, whatever its position.
        return v.isClickable() && rawY >= wt && rawY <= wb && rawX >= wl && rawX <= wr;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.revealing && viewWidth > 0 && this.touchedView != null) {
            // Growth is slow up to half of maxRadius, then four times faster. With step 10 and
            // maxRadius 80, the radius goes 10, 20, 30, 40, 50, then 90, 130, 170.
            if (currentRadius > maxRadius/2)
                currentRadius += revealStep*4;
            else
                currentRadius += revealStep;
            getLocationOnScreen(windowLocation); // get screen coordinate
            int[] location = new int[2];
            this.touchedView.getLocationOnScreen(location);
            int left = location[0] - windowLocation[0];
            int top = location[1] - windowLocation[1];
            int right = left + this.touchedView.getMeasuredWidth();
            int bottom = top + this.touchedView.getMeasuredHeight();
            canvas.save();  //保存画布
            // Clipping to the child's rectangle keeps the circle from spilling over neighbouring
            // children.
            canvas.clipRect(left, top, right, bottom);//剪切画布
            if(upY!=0 && downY!=0 && Math.abs(upY-downY) == 0 ){//单击控制波纹动画
                // Above 700 the circle is no longer painted, though frames may continue until the
                // limit is passed.
                if(currentRadius<700){
                    canvas.drawCircle(touchX, touchY, currentRadius, paint);//画波纹
                }
            }

            canvas.restore();//恢复画布状态
            // While the radius is within the limit, redraws are limited to the child's rectangle.
            // Past it, one last frame is posted only after release, and revealing is cleared so
            // later draws stop.
            if (currentRadius <= revealLimit) {
                postInvalidateDelayed(invalidateDelay, left, top, right, bottom);
            } else if (!touching) { //波纹向外扩散结束
                revealing = false;
                postInvalidateDelayed(invalidateDelay, left, top, right, bottom);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX(); //该方法返回的是相对于屏幕左上角的坐标
        int rawY = (int) event.getRawY();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = (int) event.getRawY();
            View touchableView = findTouchableAt(this, rawX, rawY);
            // Without a clickable, enabled child under the finger, the touch is dispatched
            // normally and no ripple starts.
            if (touchableView == null || !touchableView.isClickable() || !touchableView.isEnabled())
                return super.dispatchTouchEvent(event);
            this.touchedView = touchableView;
            startReveal(event, this.touchedView);
            this.invalidate(); //要求重绘制
            // invalidate draws the first frame now, and the delayed call queues the next one in
            // case nothing else does.
            postInvalidateDelayed(invalidateDelay);
        } else if (action == MotionEvent.ACTION_UP) {
            upY = (int) event.getRawY();

            touching = false;
            postInvalidateDelayed(invalidateDelay);
            // Children see CANCEL instead of UP, so their own click handling does not fire.
            // Returning true consumes the UP, and the click comes from ClickChecker instead.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            // A copy is kept because the delivered event must not be used after dispatch returns.
            clickChecker.event = MotionEvent.obtain(event);
            // The 220 ms delay gives the ripple time to pass the radius that ClickChecker
            // requires.
            postDelayed(clickChecker, 220);
            return true;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            postInvalidateDelayed(invalidateDelay);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getLocationOnScreen(windowLocation);//确定自己的Location
    }

    @Override
    public boolean performClick() {//wait for the touch animation end.
        // The layout's own click is postponed 100 ms through run(), and the press is reported as
        // handled straight away.
        postDelayed(this, 100);
        return true;
    }

    @Override
    public void run() {
        super.performClick();//执行自己的点击事件
    }

    /**
     * Runs 220 ms after a release, using a copy of that UP event.
     */
    private class ClickChecker implements Runnable {
        public MotionEvent event;

        @Override
        public void run() {
            // The child is clicked only if the release point is inside it and the ripple radius
            // has passed 100, or the ripple limit if that is smaller, by then.
            if (touchedView != null && touchedView.isEnabled() && isPointInView(touchedView, (int) event.getRawX(), (int) event.getRawY()) && currentRadius > Math.min(100, revealLimit))
                touchedView.performClick();
        }
    }
}
