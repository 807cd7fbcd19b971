/*
 * Shows an about screen. After the base class inflates the layout and injects the annotated views,
 * it writes the installed package's version name into the version text. It wires both the back
 * arrow and the back key to close the screen with an animation, and sets the root layout's top
 * padding according to the platform level.
 */
package com.ralreria.center.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.ioc.ViewById;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    @ViewById(R.id.about_root)
    public RelativeLayout rootLayout;

    @ViewById(R.id.tv_app_version)
    public TextView versionText;

    @ViewById(R.id.chat_back)
    public ImageView backButton;

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        //显示应用版本
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks for no extra package details; if the lookup throws, the version text
            // keeps whatever the layout gives it.
            info = manager.getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            versionText.setText("拇指游戏宝 " + version);
        } catch (Exception e) {
            /* 发生异常 */
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        // API 19 and above get 45 pixels of top padding and lower levels get 10; setPadding takes
        // raw pixels, so these values are not scaled by screen density.
        if (Build.VERSION.SDK_INT >= 19) {
            rootLayout.setPadding(0, 45, 0, 0);
        } else {
            rootLayout.setPadding(0, 10, 0, 0);
        }
    }
}
