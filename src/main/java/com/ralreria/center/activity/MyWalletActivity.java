/*
 * Shows the user's two balances and opens either the charge screen or the gold screen from them.
 * initViews fills both text views from the locally stored UserInfo. After that, only the first
 * balance is refreshed, through balanceHandler, whenever ApiClient.recharge answers. That call is
 * made on each onResume and on each EmptyMarker event. initData registers with EventBus and
 * onDestroy unregisters, so the subscription lasts as long as the activity. Both recharge calls
 * read user, so initViews must have set it before either one runs.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.model.EmptyMarker;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity {

    @ViewById(R.id.title_view)
    public CommonTitleView titleView;
    @ViewById(R.id.mzb_layout)
    public RelativeLayout mzbLayout;
    @ViewById(R.id.gold_layout)
    public RelativeLayout goldLayout;
    @ViewById(R.id.mz_account_text)
    public TextView accountText;
    @ViewById(R.id.gold_account_text)
    public TextView goldText;
    /**
     * Set in initViews from UserManager. onEvent and onResume dereference it, so it must be
     * non-null before either of them runs.
     */
    UserInfo user;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    private void bindClicks() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        mzbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 marks the charge screen; the gold screen below uses 1.
                ActivityNavigator.startActivityForResult(MyWalletActivity.this, MZBChargerActivity.class, 0);
            }
        });
        goldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(MyWalletActivity.this, MyGoldActivity.class, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, an EmptyMarker posted before registration is still delivered when initData
     * registers. The event carries nothing; it only triggers a balance reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EmptyMarker marker) {
        if (marker != null) {
            ApiClient.recharge(user.getAccount(), balanceHandler);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance every time the screen comes to the front, for example after
        // returning from the charge screen.
        ApiClient.recharge(user.getAccount(), balanceHandler);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    /**
     * Last mzAccount value parsed from the server. It starts at 0 and only balanceHandler writes
     * it.
     */
    private int balance = 0;
    /**
     * Messages with what 1 carry the response body as a String in obj; other codes are ignored. A
     * body that isn't valid JSON is logged and dropped, and the displayed value stays as it was.
     * When ret is true the balance is read from rows.mzAccount, which optInt turns into 0 if the
     * key is absent. For example, {"ret":true,"rows":{"mzAccount":120}} shows 120.
     */
    private Handler balanceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String responeStr = (String) msg.obj;
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(responeStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }

                    Boolean ret = jo.optBoolean("ret");
                    if (ret == true) {
                        JSONObject jsonObject = jo.optJSONObject("rows");
                        balance = jsonObject.optInt("mzAccount");
                        accountText.setText(String.valueOf(balance));
                    }
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        bindClicks();
        user = UserManager.getUserInfo(activity);
        // Shows the stored values at once. The first is later replaced by the server's answer;
        // goldText keeps the stored value.
        accountText.setText(String.valueOf(user.getMzAccount()));
        goldText.setText(String.valueOf(user.getGoldAccount()));
    }
}
