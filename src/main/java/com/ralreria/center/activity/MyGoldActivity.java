/*
 * Shows the user's gold balance from the stored UserInfo and wires the page's controls. The
 * exchange button only shows a coming-soon toast, the title's child text opens
 * GoldDetailsActivity, and both back paths close with the shared animation helper.
 */
package com.ralreria.center.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

public class MyGoldActivity extends BaseActivity {

    @ViewById(R.id.my_gold_title)
    public CommonTitleView titleView;

    @ViewById(R.id.account_gold)
    public TextView goldText;

    @ViewById(R.id.exchange)
    public TextView exchangeView;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gold;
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
        // The balance is read once when the views are set up and is not refreshed by anything in
        // this class.
        userInfo = UserManager.getUserInfo(activity);
        goldText.setText(String.valueOf(userInfo.getGoldAccount()));
        exchangeView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtil.showToast(activity, "敬请期待", Toast.LENGTH_SHORT);
            }
        });
        titleView.setOnBackClickedListener(new ActionListener() {

            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        // The title view's child text acts as the link to the gold details page; no extras are
        // passed.
        titleView.childTitleTv.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, GoldDetailsActivity.class, null);
            }
        });
    }
}
