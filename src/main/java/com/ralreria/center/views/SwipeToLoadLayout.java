/*
 * Keeps one int status that both the touch handlers and the public setters read and change. A
 * pixel offset is applied by onLayout to the header, content and footer together, so every move is
 * a change of offset followed by a new layout. Touches are intercepted only while idle; from then
 * on onTouchEvent drives the drag. On release the offset is either held at the edge height or
 * snapped back to zero. The children are found in onFinishInflate, so a layout built without
 * inflation has no content view and ignores touches.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * Pull-to-refresh and pull-to-load-more container. The child with id swipe_target (else the
 * second child, or the only one) is the content; the child before it is the header and the one
 * after it the footer, a line of text standing in for either that is missing. Pulling the content
 * down past the header height and releasing starts a refresh, pulling it up past the footer height
 * starts loading more; the listeners are told and the owner ends either with setRefreshing(false)
 * or setLoadingMore(false).
 */
public class SwipeToLoadLayout extends ViewGroup {

    /**
     * Only half the finger's travel moves the views: a 240 px drag gives an offset of 120.
     */
    private static final float DRAG_RATE = 0.5f;

    View headerView;
    View footerView;
    private View targetView;
    /**
     * One of the Status values: negative on the refresh side, positive on the load-more side, zero
     * when idle.
     */
    int status = Status.STATUS_DEFAULT;
    OnRefreshListener refreshListener;
    OnLoadMoreListener loadMoreListener;
    private final RefreshCallback refreshCallback = new SwipeRefreshCallback(this);
    private final LoadMoreCallback loadMoreCallback = new SwipeLoadMoreCallback(this);
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private final int touchSlop;
    /**
     * 60 dp in pixels. It is the minimum height of generated edge views and the edge height used
     * before the real one is measured.
     */
    private final int defaultSize;
    /**
     * Pixels the content is shifted down; a positive value reveals the header, a negative one the
     * footer.
     */
    private int offset;
    /**
     * Y of the touch from which the drag is measured. It is moved to the point where a swipe
     * begins, so the offset starts at zero.
     */
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View target = findViewById(R.id.swipe_target);
        // findViewById also finds deeper descendants, so a match counts only if it is a direct
        // child. Without one, three children pick index 1, one child picks index 0, and no
        // children give -1 and leave the content unset.
        int targetIndex = target != null && target.getParent() == this ? indexOfChild(target)
                : Math.min(1, getChildCount() - 1);
        if (targetIndex >= 0) {
            targetView = getChildAt(targetIndex);
            headerView = targetIndex > 0 ? getChildAt(targetIndex - 1) : null;
            footerView = targetIndex + 1 < getChildCount() ? getChildAt(targetIndex + 1) : null;
        }
        // A generated header goes to index 0 so the child order stays header, content, footer.
        if (headerView == null) {
            headerView = newEdgeView("正在刷新...");
            addView(headerView, 0);
        }
        if (footerView == null) {
            footerView = newEdgeView("正在加载...");
            addView(footerView);
        }
    }

    private View newEdgeView(String text) {
        TextView edge = new TextView(getContext());
        edge.setGravity(Gravity.CENTER);
        edge.setMinHeight(defaultSize);
        edge.setText(text);
        return edge;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size comes from View's default handling of the specs; the children are
        // then measured against the inner size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets exactly the inner height. Header and footer are unconstrained in
            // height, so they report their natural size, which headerHeight and footerHeight read.
            int heightSpec = child == targetView ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (headerView != null) {
            headerView.layout(left, top + offset - headerView.getMeasuredHeight(),
                    left + headerView.getMeasuredWidth(), top + offset);
        }
        if (targetView != null) {
            targetView.layout(left, top + offset, left + targetView.getMeasuredWidth(),
                    top + offset + targetView.getMeasuredHeight());
        }
        if (footerView != null) {
            footerView.layout(left, bottom + offset, left + footerView.getMeasuredWidth(),
                    bottom + offset + footerView.getMeasuredHeight());
        }
    }

    private int headerHeight() {
        // A header that is not measured yet, or has zero height, falls back to defaultSize, so the
        // release threshold is never zero.
        return headerView != null && headerView.getMeasuredHeight() > 0 ? headerView.getMeasuredHeight() : defaultSize;
    }

    private int footerHeight() {
        return footerView != null && footerView.getMeasuredHeight() > 0 ? footerView.getMeasuredHeight() : defaultSize;
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    /**
     * Starts a swipe when the pointer has moved past the touch slop from downY, the content
     * cannot scroll further that way and that direction is enabled.
     */
    private boolean startSwipe(MotionEvent ev) {
        // For example, with a slop of 24 px, a 30 px move down while the content is at its top
        // starts a refresh swipe.
        float dy = ev.getY() - downY;
        if (dy > touchSlop && refreshEnabled && !targetView.canScrollVertically(-1)) {
            refreshCallback.onLoading();
            status = Status.STATUS_SWIPING_TO_REFRESH;
        } else if (dy < -touchSlop && loadMoreEnabled && !targetView.canScrollVertically(1)) {
            loadMoreCallback.onLoading();
            status = Status.STATUS_SWIPING_TO_LOAD_MORE;
        } else {
            return false;
        }
        // Re-anchors at the current point so the slop itself is not added to the offset.
        downY = ev.getY();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not idle means refreshing, loading or already dragging; then nothing new is taken from
        // the content.
        if (targetView == null || !Status.isIdle(status)) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture from the content, which then receives
            // ACTION_CANCEL.
            return startSwipe(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (targetView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        // While idle, a move may still start a swipe; otherwise the event is consumed and nothing
        // is done.
        if (Status.isIdle(status) && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev))) {
            return true;
        }
        boolean refreshSwipe = Status.isSwipingToRefresh(status) || Status.isReleaseToRefresh(status);
        boolean loadSwipe = Status.isSwipingToLoadMore(status) || Status.isReleaseToLoadMore(status);
        // While refreshing or loading more, touches are consumed and the views stay put.
        if (!refreshSwipe && !loadSwipe) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Measured from the anchor set in startSwipe. With a header 180 px high, a 400 px
                // pull gives 200, which reaches the threshold and switches to release-to-refresh;
                // pulling back below 180 switches back.
                int dy = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (refreshSwipe) {
                    // Pushing above the start point pins the offset at 0 instead of crossing over
                    // to the footer.
                    moveTo(Math.max(dy, 0));
                    status = offset >= headerHeight() ? Status.STATUS_RELEASE_TO_REFRESH : Status.STATUS_SWIPING_TO_REFRESH;
                    refreshCallback.onStateChanged(offset, false, false);
                } else {
                    moveTo(Math.min(dy, 0));
                    status = -offset >= footerHeight() ? Status.STATUS_RELEASE_TO_LOAD_MORE : Status.STATUS_SWIPING_TO_LOAD_MORE;
                    loadMoreCallback.onStateChanged(-offset, false, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Status.isReleaseToRefresh(status)) {
                    refreshCallback.onLoaded();
                    startRefresh();
                } else if (Status.isReleaseToLoadMore(status)) {
                    loadMoreCallback.onLoaded();
                    startLoadMore();
                } else {
                    reset();
                }
                return true;
        }
        return true;
    }

    private void startRefresh() {
        status = Status.STATUS_REFRESHING;
        // The header is held fully in view while refreshing.
        moveTo(headerHeight());
        refreshCallback.onDismiss();
    }

    private void startLoadMore() {
        status = Status.STATUS_LOADING_MORE;
        // A negative offset holds the footer fully in view above the bottom.
        moveTo(-footerHeight());
        loadMoreCallback.onClick();
    }

    private void reset() {
        status = Status.STATUS_DEFAULT;
        moveTo(0);
        refreshCallback.onEmpty();
        loadMoreCallback.onEmpty();
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            // Starting from code is ignored unless idle and enabled, so it cannot interrupt a drag
            // or a load more.
            if (refreshEnabled && Status.isIdle(status)) {
                refreshCallback.onLoading();
                startRefresh();
            }
        } else if (Status.isRefreshing(status)) {
            refreshCallback.onError();
            reset();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (loadMoreEnabled && Status.isIdle(status)) {
                loadMoreCallback.onLoading();
                startLoadMore();
            }
        } else if (Status.isLoadingMore(status)) {
            loadMoreCallback.onError();
            reset();
        }
    }

    public boolean isRefreshing() {
        return Status.isRefreshing(status);
    }

    public boolean isLoadingMore() {
        return Status.isLoadingMore(status);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Read only when a swipe or setRefreshing starts; a refresh already running is not
        // stopped.
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Header events: onLoading when a pull starts, onStateChanged while pulling, onLoaded on a
     * release past the header, onDismiss when refreshing starts, onError when it ends, onEmpty
     * when the header is back out of sight.
     */
    abstract class RefreshCallback implements StateListener {
        public abstract void onDismiss();
    }

    /**
     * Footer events, as for the header; onClick when loading more starts.
     */
    abstract class LoadMoreCallback implements StateListener {
        public abstract void onClick();
    }

    /**
     * The sign gives the side and the size gives how far along: swiping, then release, then the
     * running state.
     */
    static final class Status {
        static final int STATUS_REFRESHING = -3;
        static final int STATUS_RELEASE_TO_REFRESH = -2;
        static final int STATUS_SWIPING_TO_REFRESH = -1;
        static final int STATUS_DEFAULT = 0;
        static final int STATUS_SWIPING_TO_LOAD_MORE = 1;
        static final int STATUS_RELEASE_TO_LOAD_MORE = 2;
        static final int STATUS_LOADING_MORE = 3;

        static boolean isIdle(int status) {
            return status == STATUS_DEFAULT;
        }

        static boolean isRefreshing(int status) {
            return status == STATUS_REFRESHING;
        }

        static boolean isLoadingMore(int status) {
            return status == STATUS_LOADING_MORE;
        }

        static boolean isReleaseToRefresh(int status) {
            return status == STATUS_RELEASE_TO_REFRESH;
        }

        static boolean isReleaseToLoadMore(int status) {
            return status == STATUS_RELEASE_TO_LOAD_MORE;
        }

        static boolean isSwipingToRefresh(int status) {
            return status == STATUS_SWIPING_TO_REFRESH;
        }

        static boolean isSwipingToLoadMore(int status) {
            return status == STATUS_SWIPING_TO_LOAD_MORE;
        }
    }
}
