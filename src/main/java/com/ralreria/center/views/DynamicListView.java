/*
 * Keeps two flags, refreshing and loadingMore, so that only one request runs at a time. A refresh
 * is triggered when onTouchEvent detects a long enough pull that starts at the top; loading more
 * is triggered when onScroll sees the last row during a user scroll. The owner must call
 * doneRefresh, doneMore or stopLoading once the data arrives, because both triggers stay blocked
 * while either flag is set. startLoading sets the refresh state without calling the listener.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its OnMoreListener for data: with refresh true when pulled down at the top,
 * with refresh false when the user scrolls to the last row. A header or footer line shows the request
 * until doneRefresh / doneMore (or stopLoading) ends it.
 */
public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

    private OnMoreListener onMoreListener;
    private TextView headerTv;
    private TextView footerTv;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means the current touch did not begin with the first position showing, so it cannot count
     * as a pull.
     */
    private float downY = -1;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * 60dp in pixels. It is the pull threshold and also the basis of the header and footer
     * padding.
     */
    private final int pullDistance;

    public DynamicListView(Context context) {
        this(context, null);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        // Passes the platform list style, so this view looks like a plain ListView.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        headerTv = newLine(context, "正在刷新...");
        footerTv = newLine(context, "正在加载...");
        // Both rows are added hidden and not selectable, here in the constructor so they exist
        // before any adapter is set.
        addHeaderView(headerTv, null, false);
        addFooterView(footerTv, null, false);
        setOnScrollListener(this);
    }

    private TextView newLine(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // A quarter of the pull distance, which is 15dp above and below the text.
        tv.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        tv.setText(text);
        tv.setVisibility(GONE);
        return tv;
    }

    public void setOnMoreListener(OnMoreListener listener) {
        onMoreListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts while position 0, the header, is showing can begin a
                // pull.
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // The finger must move down more than pullDistance between down and up. At density
                // 2 the threshold is 120px, so a down at 100 and an up at 300 triggers a refresh.
                if (downY >= 0 && ev.getY() - downY > pullDistance && !refreshing && !loadingMore
                        && getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    headerTv.setVisibility(VISIBLE);
                    if (onMoreListener != null) {
                        onMoreListener.onLoadRequested(this, true);
                    }
                }
                downY = -1;
                break;
        }
        // The event is always passed on, so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Saved so that onScroll reacts only while the user is scrolling, not to scroll callbacks
        // fired by layout changes.
        this.scrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Excludes the header and footer, so an empty list never asks for more.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // With 20 rows plus header and footer, totalItemCount is 22. Once the first visible
        // position is 15 and 7 positions are showing, 15 + 7 >= 22 triggers a load.
        if (scrollState != SCROLL_STATE_IDLE && dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loadingMore && !refreshing) {
            loadingMore = true;
            footerTv.setVisibility(VISIBLE);
            if (onMoreListener != null) {
                onMoreListener.onLoadRequested(this, false);
            }
        }
    }

    /**
     * Shows the header and blocks both triggers without calling the listener, for loads the owner
     * starts itself.
     */
    public void startLoading() {
        refreshing = true;
        headerTv.setVisibility(VISIBLE);
    }

    /**
     * Clears both states at once, whichever request was running.
     */
    public void stopLoading() {
        doneRefresh();
        doneMore();
    }

    public void doneRefresh() {
        refreshing = false;
        headerTv.setVisibility(GONE);
    }

    public void doneMore() {
        loadingMore = false;
        footerTv.setVisibility(GONE);
    }

    public interface OnMoreListener {
        /**
         * refresh is true for a pull at the top and false for reaching the end. The returned value
         * is not read by this class.
         */
        boolean onLoadRequested(DynamicListView listView, boolean refresh);
    }
}
