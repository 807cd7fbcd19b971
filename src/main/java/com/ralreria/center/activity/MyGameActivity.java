/*
 * Shows the installed games cached under installedList, with RecentGameAdapter drawing each entry.
 * The adapter is built only when that cache entry exists, and only then is this activity
 * registered with AppInstallReceiver, so install changes call updateGameNum to redraw the list.
 * Returning from another activity also redraws it.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.widget.ListView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.RecentGameAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.GameNumListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.receiver.AppInstallReceiver;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;

public class MyGameActivity extends BaseActivity implements GameNumListener {

    @ViewById(R.id.title_view)
    public CommonTitleView titleView;

    @ViewById(R.id.check_list)
    public ListView listView;

    private RecentGameAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.acivity_my_game;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Finishes through the base class, then closeActivityWithAnim applies the closing
        // transition; the title bar's back button uses the same helper.
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    public void updateGameNum() {
        // Guarded because the adapter stays null when no installed list was cached.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        ArrayList installedList = (ArrayList) CacheManager.get(activity)
                .getAsObject("installedList");
        if (null != installedList) {
            adapter = new RecentGameAdapter(activity, installedList);
            listView.setAdapter(adapter);
            AppInstallReceiver.addGameNumListener(MyGameActivity.this);
        }
    }
}
