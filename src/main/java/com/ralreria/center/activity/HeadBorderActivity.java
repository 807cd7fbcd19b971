/*
 * Shows a titled grid filled by VipLevelAdapter, with a back action that closes the screen using
 * the navigator's animation. initViews also moves the initial focus onto a placeholder text view.
 */
package com.ralreria.center.activity;

import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.VipLevelAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MzGridView;

public class HeadBorderActivity extends BaseActivity {

    @ViewById(R.id.head_border_title)
    public CommonTitleView titleView;
    @ViewById(R.id.head_border_grid)
    public MzGridView gridView;
    @ViewById(R.id.head_border_focus_tv)
    public TextView focusHolder;

    private VipLevelAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_head_border;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        adapter = new VipLevelAdapter(activity);
        gridView.setAdapter(adapter);
        // Making the holder focusable in touch mode lets requestFocus succeed on a touch screen,
        // so the screen opens with focus on this view rather than another.
        focusHolder.setFocusable(true);
        focusHolder.setFocusableInTouchMode(true);
        focusHolder.requestFocus();
    }
}
