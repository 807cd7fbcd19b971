/*
 * Shows the signed-in user's VIP status and privilege grid. initViews reads the stored user info
 * once, then fills the crown, avatar and name, sets a progress bar to the share of points already
 * earned toward the next level, and binds a grid whose taps open other screens or info dialogs.
 * Every annotated view field is dereferenced in initViews, so those fields must be bound before it
 * runs.
 */
package com.ralreria.center.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * <p>
 * Description:vip中心
 */
public class VipCenterActivity extends com.ralreria.center.activity.BaseActivity {


    /**
     * Each public field is tied to a layout id by the ViewById annotation and is never assigned in
     * this class.
     */
    @com.ralreria.center.ioc.ViewById(R.id.title_view)
    public com.ralreria.center.views.CommonTitleView titleView;

    @com.ralreria.center.ioc.ViewById(R.id.vvv_head_view)
    public com.ralreria.center.views.VipHeadView headView;

    @com.ralreria.center.ioc.ViewById(R.id.tv_name)
    public TextView nameText;

    @com.ralreria.center.ioc.ViewById(R.id.pb_login_bar)
    public ProgressBar progressBar;

    @com.ralreria.center.ioc.ViewById(R.id.tv_tip_text)
    public TextView tipText;

    @com.ralreria.center.ioc.ViewById(R.id.gd_vip_grid_view)
    public GridView privilegeGrid;

    private com.ralreria.center.adapters.VipPrivilegeAdapter privilegeAdapter;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The shared animated close runs after the default back handling.
        com.ralreria.center.util.ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // Every value shown below is read from this object, so it must be non-null here.
        com.ralreria.center.model.UserInfo userInfo = com.ralreria.center.util.UserManager.getUserInfo(activity);

        titleView.setOnBackClickedListener(new com.ralreria.center.callback.ActionListener() {
            @Override
            public void onAction() {
                com.ralreria.center.util.ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        headView.setCrownIv(userInfo.getLevel());
        headView.setHeadIv(userInfo.getUserIcon());

        nameText.setText(userInfo.getAccount());

        progressBar.setMax(100);
        // Multiplying by 1.0 makes the division floating-point before the cast truncates it. For
        // example, 30 points with 70 still needed gives 30/100*100 = 30, and 2 points with 1
        // needed gives 66.67, shown as 66. If both are zero, 0.0/0 is NaN, which casts to 0.
        progressBar.setProgress((int) (userInfo.getPoint() * 1.0
                /(userInfo.getPoint() + userInfo.getUpgradePoint()) * 100));
        // The tip text shows how many growth points are still missing before the next upgrade.
        tipText.setText("还差"+userInfo.getUpgradePoint() + "成长值升级");

        privilegeAdapter = new com.ralreria.center.adapters.VipPrivilegeAdapter(activity);
        privilegeGrid.setAdapter(privilegeAdapter);
        privilegeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the adapter's item order. Position 0 opens the level mark
                // screen and 1 opens the head border screen. Positions 4 and 5 show the info
                // dialog with mode 0 and 1. Any other position does nothing.
                switch (position){
                    case 4:
                        com.ralreria.center.dialog.VipInfoDialog
                                infoDialog = new com.ralreria.center.dialog.VipInfoDialog(activity,0);
                        infoDialog.show();
                        break;
                    case 1:
                        com.ralreria.center.util.ActivityNavigator.startActivity(activity,
                                com.ralreria.center.activity.HeadBorderActivity.class,null);
                        break;
                    case 5:
                        new com.ralreria.center.dialog.VipInfoDialog(activity,1).show();
                        break;
                    case 0:
                        com.ralreria.center.util.ActivityNavigator.startActivity(activity,
                                com.ralreria.center.activity.LevelMarkActivity.class,null);
                        break;
                }
            }
        });
    }
}
