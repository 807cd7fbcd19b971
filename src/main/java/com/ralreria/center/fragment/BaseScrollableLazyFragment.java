package com.ralreria.center.fragment;

/**
 * Scrollable page of a ViewPager that loads its data only once it is shown: isVisible follows
 * the pager's visibility hint, and lazyLoad runs each time the page becomes visible.
 */
public abstract class BaseScrollableLazyFragment extends BaseScrollableFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
