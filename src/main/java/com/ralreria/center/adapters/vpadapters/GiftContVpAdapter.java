/*
 * Backs the gift tabs with three scrollable fragments (recommend, new, user) that are built once.
 * On each instantiation, the matching list from the current GiftData is pushed into the fragment
 * at that position. The page count comes from the GiftData tab count, and returning POSITION_NONE
 * makes a data-set change re-instantiate every page, so replaced data reaches the fragments.
 */
package com.ralreria.center.adapters.vpadapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralreria.center.bean.GiftData;
import com.ralreria.center.frag.BaseScrollableFragment;
import com.ralreria.center.frag.GiftChildNewFrag;
import com.ralreria.center.frag.GiftChildRecommendFrag;
import com.ralreria.center.frag.GiftChildUserFrag;

import java.util.ArrayList;

/**
 * 内容适配器：礼包推荐页适配器
 */
public class GiftContVpAdapter extends FragmentPagerAdapter
{
    private ArrayList<BaseScrollableFragment> fragments;
    private GiftData giftData;
    private Context context;

    public GiftContVpAdapter(Context context, GiftData giftData, FragmentManager fm)
    {
        super(fm);
        this.context = context;
        // giftData must be set before the pager first calls getCount, which reads it.
        setGiftData(giftData);
        initFragments();
    }

    private void initFragments()
    {
        fragments = new ArrayList<>();
        GiftChildRecommendFrag recommendFrag = new GiftChildRecommendFrag();
        GiftChildNewFrag newFrag = new GiftChildNewFrag();
        GiftChildUserFrag userFrag = new GiftChildUserFrag();
        fragments.add(recommendFrag);
        fragments.add(newFrag);
        fragments.add(userFrag);

    }

    public BaseScrollableFragment getFragment(int position)
    {
        return fragments.get(position);
    }

    /**
     * Only swaps the reference; fragments receive the new lists the next time instantiateItem runs
     * for their position.
     */
    public void setGiftData(GiftData data)
    {
        this.giftData = data;
    }

    /**
     * Delegates to the fragment's own vertical scroll check and passes direction through
     * unchanged.
     */
    public boolean canScrollFragment(int position, int direction)
    {
        return getFragment(position).canScrollVertically(direction);
    }

    @Override
    public int getCount()
    {
        // One fewer than the tab count: a tab count of 4 yields 3 pages, one per fragment built in
        // initFragments.
        return giftData.getTabCount() - 1;
    }

    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds rather
        // than the one from getItem, so data is pushed into whatever instance comes back.
        BaseScrollableFragment frag = (BaseScrollableFragment) super.instantiateItem(container, position);
        // The casts rely on the order set in initFragments; the new-gift page also gets its paging
        // fields reset each time it is instantiated.
        if(position == 0)
        {
            ((GiftChildRecommendFrag)frag).setListdata(giftData.getRecommendList());
        }
        else if(position == 1)
        {
            ((GiftChildNewFrag)frag).setListdata(giftData.getNewList());
            ((GiftChildNewFrag)frag).canLoadingMore = true;
            ((GiftChildNewFrag)frag).page = 2;
        }
        else if(position == 2)
        {
            ((GiftChildUserFrag)frag).setListdata(giftData.getUserList());
        }
        return frag;
    }
}
