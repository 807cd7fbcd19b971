/*
 * Refresh callback that forwards events to the header view of the SwipeToLoadLayout it belongs to,
 * reading that layout's header, status and refresh listener fields. Each method needs a non-null
 * header. Apart from onError, each also needs a status matching its event: idle for loading and
 * empty, swiping-to-refresh for offsets, release-to-refresh for loaded, and refreshing for
 * dismiss. Events reach the header through StateListener or OnDismissCallback when it implements
 * them.
 */
package com.ralreria.center.views;

import android.view.View;

class SwipeRefreshCallback extends SwipeToLoadLayout.RefreshCallback {

    final SwipeToLoadLayout swipeToLoadLayout;

    SwipeRefreshCallback(SwipeToLoadLayout swipeLoadLayout) {
        // This qualified super call supplies the enclosing SwipeToLoadLayout, which
        // RefreshCallback needs because it is an inner class.
        swipeLoadLayout.super();
        swipeToLoadLayout = swipeLoadLayout;
    }

    @Override
    public void onLoading()
    {
        if(swipeToLoadLayout.headerView != null && (swipeToLoadLayout.headerView instanceof StateListener) && SwipeToLoadLayout.Status.isIdle(swipeToLoadLayout.status))
        {
            // The header is made visible before it is told that loading starts.
            swipeToLoadLayout.headerView.setVisibility(View.VISIBLE);
            StateListener stateListener = (StateListener)swipeToLoadLayout.headerView;
            stateListener.onLoading();
        }
    }

    @Override
    public void onStateChanged(int offset, boolean complete, boolean automatic)
    {
        if(swipeToLoadLayout.headerView != null && (swipeToLoadLayout.headerView instanceof StateListener) && SwipeToLoadLayout.Status.isSwipingToRefresh(swipeToLoadLayout.status))
        {
            // Visibility 0 is View.VISIBLE, so a hidden header is shown before the offset is
            // passed on.
            if(swipeToLoadLayout.headerView.getVisibility() != 0)
                swipeToLoadLayout.headerView.setVisibility(View.VISIBLE);
            StateListener stateListener = (StateListener)swipeToLoadLayout.headerView;
            stateListener.onStateChanged(offset, complete, automatic);
        }
    }

    @Override
    public void onLoaded()
    {
        if(swipeToLoadLayout.headerView != null && (swipeToLoadLayout.headerView instanceof StateListener) && SwipeToLoadLayout.Status.isReleaseToRefresh(swipeToLoadLayout.status))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.headerView;
            stateListener.onLoaded();
        }
    }

    @Override
    public void onDismiss()
    {
        if(swipeToLoadLayout.headerView != null && SwipeToLoadLayout.Status.isRefreshing(swipeToLoadLayout.status))
        {
            if(swipeToLoadLayout.headerView instanceof OnDismissCallback)
            {
                OnDismissCallback dismissCallback = (OnDismissCallback)swipeToLoadLayout.headerView;
                dismissCallback.onDismiss();
            }
            // While the status is refreshing, a dismiss both notifies the header and triggers the
            // refresh listener.
            if(swipeToLoadLayout.refreshListener != null)
                swipeToLoadLayout.refreshListener.onRefresh();
        }
    }

    @Override
    public void onError()
    {
        if(swipeToLoadLayout.headerView != null && (swipeToLoadLayout.headerView instanceof StateListener))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.headerView;
            stateListener.onError();
        }
    }

    @Override
    public void onEmpty()
    {
        if(swipeToLoadLayout.headerView != null && (swipeToLoadLayout.headerView instanceof StateListener) && SwipeToLoadLayout.Status.isIdle(swipeToLoadLayout.status))
        {
            StateListener stateListener = (StateListener)swipeToLoadLayout.headerView;
            stateListener.onEmpty();
            // The header is hidden only after it has handled onEmpty.
            swipeToLoadLayout.headerView.setVisibility(View.GONE);
        }
    }
}
