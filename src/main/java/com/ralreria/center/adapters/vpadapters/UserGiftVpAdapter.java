package com.ralreria.center.adapters.vpadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages through a caller-supplied fragment list, keeping the reference as given. The count is
 * fixed at 2, so only positions 0 and 1 are requested, and the list must hold at least two
 * fragments.
 */
public class UserGiftVpAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> fragments;

    public UserGiftVpAdapter(FragmentManager fm,ArrayList<Fragment> data)
    {
        super(fm);
        this.fragments = data;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
