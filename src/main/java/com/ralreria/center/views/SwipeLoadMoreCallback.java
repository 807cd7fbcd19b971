/*
 * Load-more callback that forwards each event to the footer view, reading the footer, status and
 * listener fields of the SwipeToLoadLayout it belongs to. Each method acts only when the footer
 * exists. Most methods also require the layout's status to match the event, such as idle for
 * loading or swiping-to-load-more for state changes. Events reach the footer through the
 * StateListener or OnClickCallback interfaces when it implements them.
 */
package com.ralreria.center.views;

import android.view.View;

class SwipeLoadMoreCallback extends SwipeToLoadLayout.LoadMoreCallback {

    final SwipeToLoadLayout swipeToLoadLayout;

    SwipeLoadMoreCallback(SwipeToLoadLayout swipeLoadLayout) {
        // LoadMoreCallback is an inner class of SwipeToLoadLayout, so its constructor must receive
        // the enclosing instance through this qualified super call.
        swipeLoadLayout.super();
        swipeToLoadLayout = swipeLoadLayout;
    }

    @Override
    public void onLoading()
    {
        if(swipeToLoadLayout.footerView != null && (swipeToLoadLayout.footerView instanceof StateListener) && SwipeToLoadLayout.Status.isIdle(swipeToLoadLayout.status))
        {
            swipeToLoadLayout.footerView.setVisibility(View.VISIBLE);
            StateListener stateListener = (StateListener)swipeToLoadLayout.footerView;
            stateListener.onLoading();
        }
    }

    @Override
    public void onStateChanged(int offset, boolean complete, boolean automatic)
    {
        if(swipeToLoadLayout.footerView != null && (swipeToLoadLayout.footerView instanceof StateListener) && SwipeToLoadLayout.Status.isSwipingToLoadMore(swipeToLoadLayout.status))
        {
            // Visibility 0 is View.VISIBLE, so a hidden footer is shown before it receives the
            // offset.
            if(swipeToLoadLayout.footerView.getVisibility() != 0)
                swipeToLoadLayout.footerView.setVisibility(View.VISIBLE);
            StateListener stateListener = (StateListener)swipeToLoadLayout.footerView;
            stateListener.onStateChanged(offset, complete, automatic);
        }
    }

    @Override
    public void onLoaded()
    {
        if(swipeToLoadLayout.footerView != null && (swipeToLoadLayout.footerView instanceof StateListener) && SwipeToLoadLayout.Status.isReleaseToLoadMore(swipeToLoadLayout.status))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.footerView;
            stateListener.onLoaded();
        }
    }

    @Override
    public void onClick()
    {
        if(swipeToLoadLayout.footerView != null && SwipeToLoadLayout.Status.isLoadingMore(swipeToLoadLayout.status))
        {
            if(swipeToLoadLayout.footerView instanceof OnClickCallback)
            {
                OnClickCallback clickCallback = (OnClickCallback)swipeToLoadLayout.footerView;
                // The footer is notified before the listener starts the load.
                clickCallback.onClick();
            }
            if(swipeToLoadLayout.loadMoreListener != null)
                swipeToLoadLayout.loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onError()
    {
        // Unlike the other events, this one has no status check.
        if(swipeToLoadLayout.footerView != null && (swipeToLoadLayout.footerView instanceof StateListener))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.footerView;
            stateListener.onError();
        }
    }

    @Override
    public void onEmpty()
    {
        if(swipeToLoadLayout.footerView != null && (swipeToLoadLayout.footerView instanceof StateListener) && SwipeToLoadLayout.Status.isIdle(swipeToLoadLayout.status))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.footerView;
            stateListener.onEmpty();
            // The footer is hidden only after it has been told the result is empty.
            swipeToLoadLayout.footerView.setVisibility(View.GONE);
        }
    }
}
