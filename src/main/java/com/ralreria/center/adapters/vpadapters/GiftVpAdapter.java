/*
 * Feeds a pager three blank placeholder pages. Each page is a fresh empty View that is added on
 * instantiation and removed on destruction, and a page is matched to its object by identity.
 */
package com.ralreria.center.adapters.vpadapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class GiftVpAdapter extends PagerAdapter
{

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = new View(container.getContext());
        container.addView(view);
        return view;
    }
}
