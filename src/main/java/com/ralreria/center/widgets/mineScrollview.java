/*
 * Forwards every scroll change to one optional listener. When a header image is set, a downward
 * pull at scroll position 0 adds height to that image instead of scrolling, and lifting or
 * cancelling restores its base height. That base is the image's normal height, read once it is
 * known.
 */
package com.ralreria.center.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling to a ScrollListener and, pulled down at the top, stretches
 * the parallax header image; the image springs back on release.
 */
public class mineScrollview extends ScrollView {

    private ScrollListener scrollViewListener;
    private ImageView parallaxImageView;
    private int imageHeight;
    /**
     * Y where the current pull was anchored; -1 when no pull is anchored.
     */
    private float downY = -1;

    public mineScrollview(Context context) {
        super(context);
    }

    public mineScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public mineScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollListener listener) {
        scrollViewListener = listener;
    }

    public void setParallaxImageView(ImageView imageView) {
        parallaxImageView = imageView;
        // May be 0 if the image has not been laid out yet; onTouchEvent retries.
        imageHeight = imageView.getHeight();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (parallaxImageView != null && imageHeight <= 0) {
            imageHeight = parallaxImageView.getHeight();
        }
        if (parallaxImageView != null && imageHeight > 0) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // The anchor is the first move seen at the top, so the stretch grows from
                        // there and not from the finger's down point.
                        if (downY < 0) {
                            downY = ev.getY();
                        }
                        // Half the finger's travel, capped at the base height: a base of 300 and a
                        // 200 px pull give 400. The image never exceeds twice its base.
                        float pulled = (ev.getY() - downY) / 2;
                        if (pulled > 0) {
                            setImageHeight(imageHeight + (int) Math.min(pulled, imageHeight));
                            // Consuming the move keeps ScrollView from also scrolling it.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    setImageHeight(imageHeight);
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = parallaxImageView.getLayoutParams();
        // Skips the layout request when the height would not change.
        if (params != null && params.height != height) {
            params.height = height;
            parallaxImageView.setLayoutParams(params);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(mineScrollview scrollView, int x, int y, int oldX, int oldY);
    }
}
