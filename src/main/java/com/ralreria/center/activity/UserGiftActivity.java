/*
 * Shows two fragments in a ViewPager and keeps them in step with the first two buttons of a
 * RadioGroup. Swiping to a page checks the button with the same index. Tapping a button jumps the
 * pager to that page without animation. The views come from @ViewById fields, and the back button
 * on the title view closes the activity.
 */
package com.ralreria.center.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.vpadapters.UserGiftVpAdapter;
import com.ralreria.center.fragment.UserGiftBookFrag;
import com.ralreria.center.fragment.UserGiftGotFrag;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;

public class UserGiftActivity extends BaseActivity {

    @ViewById(R.id.tab_group)RadioGroup tabGroup;
    @ViewById(R.id.vp)ViewPager viewPager;
    @ViewById(R.id.commontitle_view)private CommonTitleView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_usergift;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        // The order here sets the page index, which must match the button's child index in
        // tabGroup.
        ArrayList<Fragment> mFragments  = new ArrayList<Fragment>();
        mFragments.add(new UserGiftGotFrag());
        mFragments.add(new UserGiftBookFrag());

        titleView.setOnBackClickedListener(new com.ralreria.center.callback.ActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        });

        UserGiftVpAdapter mPagerAdapter=new UserGiftVpAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(mPagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Assumes the child at each page index is a RadioButton; this also runs after a tap
            // moves the pager.
            @Override
            public void onPageSelected(int position) {
                ((RadioButton)tabGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The bound of 2 matches the fragment count, and the first button starts checked to match
        // page 0.
        for(int i = 0; i < 2; i++){
            if(i == 0){
                ((RadioButton)tabGroup.getChildAt(i)).setChecked(true);
            }
            tabGroup.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked button by identity to get its index; passing false jumps
                    // straight to the page without a smooth scroll.
                    for (int i = 0; i < 2; i++) {
                        if(tabGroup.getChildAt(i) == v){
                            viewPager.setCurrentItem(i, false);
                            break;
                        }
                    }

                }
            });
        }
    }
}
