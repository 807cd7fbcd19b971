/*
 * Provides the shared creation and teardown for screens that extend it. onCreate stores this
 * instance in activity and its class name in currentActivityName. From KitKat on, it makes the
 * status bar translucent and adjusts the content's first child for it. It then registers with
 * ActivityManager, sets the layout from getLayoutId, injects annotated views, and calls initData
 * before initViews. As a result, subclasses have bound views in both hooks and can use values from
 * initData in initViews.
 */
package com.ralreria.center.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralreria.center.common.ActivityManager;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.ioc.ViewInjector;

public abstract class BaseActivity extends AppCompatActivity {

    public AppCompatActivity activity;

    /**
     * Static and overwritten by each onCreate, so it names the screen created most recently, which
     * need not be the one on screen.
     */
    public static String currentActivityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        currentActivityName = this.getClass().getName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = activity.getWindow();
            ViewGroup mContentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);

            if (mChildView != null) {
                //注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子 View . 使其不为系统 View 预留空间.
                ViewCompat.setFitsSystemWindows(mChildView, false);
            }


            // A first child exactly as tall as the status bar is treated as a placeholder and
            // removed, and the next child becomes the one checked.
            int statusBarHeight = InputUtil.getStatusBarHeight(activity);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (mChildView != null) {
                ViewGroup.LayoutParams lp = mChildView.getLayoutParams();
                if (lp != null && lp.height == statusBarHeight) {
                    //移除假的 View.
                    mContentView.removeView(mChildView);
                    mChildView = mContentView.getChildAt(0);
                }
                if (mChildView != null) {
                    FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                    // The top margin is reduced by the status-bar height; for example, an 80 px
                    // margin with a 60 px bar becomes 20. Margins smaller than the bar are left as
                    // they are.
                    if (childParams != null && childParams.topMargin >= statusBarHeight) {
                        childParams.topMargin -= statusBarHeight;
                        mChildView.setLayoutParams(childParams);
                    }
                }
            }
        }
        ActivityManager.addActivity(this);
        setContentView(getLayoutId());
        ViewInjector.injectActivity(this);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // After this, code that reads activity on this instance gets null.
        ActivityManager.removeActivity(this);
        this.activity = null;
        super.onDestroy();
    }

    /**
     * 获取布局文件ID
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据(或者接收上一activity传递过来的值)
     */
    public abstract void initData();

    /**
     * 初始化界面
     */
    public abstract void initViews();
}
