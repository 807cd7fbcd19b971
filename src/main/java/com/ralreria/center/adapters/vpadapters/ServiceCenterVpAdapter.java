/*
 * Shows two question fragments in a view pager; both are created once in the constructor and
 * returned by position. getCount returns 2 to match that list, so adding a fragment means changing
 * both.
 */
package com.ralreria.center.adapters.vpadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreria.center.fragment.QuestionMyFrag;
import com.ralreria.center.fragment.QuestionSubmitFrag;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterVpAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public ServiceCenterVpAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new QuestionSubmitFrag());
        fragments.add(new QuestionMyFrag());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
