/*
 * Shows the user's balance and the way into charging. initViews first displays the cached balance
 * and then asks ApiClient.recharge for the current one, which adHandler writes from "rows". On
 * about one visit in six it also calls activeReward, and orderHandler passes that reply to
 * ApiClient.handleActiveState with rechargeResultHandler, which shows the outcome and calls the
 * static hallCallback when "ret" is 1. The screen registers with EventBus in initData and
 * unregisters in onDestroy, so a sticky BalanceRefreshEvent requests the balance again. A
 * RESULT_OK from the charge page closes this screen with the same result.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.model.BalanceRefreshEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MZBChargerActivity extends BaseActivity {

    @ViewById(R.id.activity_my_mzb_title)
    public CommonTitleView titleView;
    @ViewById(R.id.get_mbz_yue_tv)
    public TextView balanceText;
    @ViewById(R.id.btn_charge)
    public TextView chargeButton;

    /**
     * Set in initViews from UserManager; onEvent and the balance request use its account.
     */
    UserInfo userInfo;
    private int mzBalance = 0;
    private AdBean adData;
    /**
     * Static, so it outlives any one screen and is shared by all instances until setHallCallback
     * replaces it.
     */
    private static ActHallActivity.GoldChecker hallCallback;

    public MZBChargerActivity() {
        adData = new AdBean();
    }

    /**
     * Handles the recharge reply: what 1 carries the body; a parse failure or a false "ret" leaves
     * the balance as shown. On success the "rows" object gives the ad under "ad" and the balance
     * under "mzAccount", which reads as 0 when missing.
     */
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String result = (String) msg.obj;
                JSONObject response = null;
                try {
                    response = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Boolean success = Boolean.valueOf(response.optBoolean("ret"));
                if (success) {
                    JSONObject adObj = response.optJSONObject("rows");
                    adData = new AdBean(adObj.optJSONObject("ad"));
                    mzBalance = adObj.optInt("mzAccount");
                    balanceText.setText(String.valueOf(mzBalance));
                    String picUrl = adData.getBigPicUrl();
                    if ((!picUrl.contains("cdn")) && (!picUrl.contains("http"))) {
                    }
                }
            }
        }
    };

    /**
     * Receives the activeReward reply and hands the parsed object to ApiClient.handleActiveState
     * along with rechargeResultHandler; a body that fails to parse skips that call, and what 2
     * shows a busy toast.
     */
    private Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject resObj = null;
                    String resultString = (String) msg.obj;
                    try {
                        resObj = new JSONObject(resultString);
                        ApiClient.handleActiveState(resObj, MZBChargerActivity.this, rechargeResultHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Here "ret" is read as an int. Code 1 first calls hallCallback, if one is set, and then the
     * dialog shows the "message" text for any code.
     */
    private Handler rechargeResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject resObj = null;
                    String resultString = (String) msg.obj;
                    try {
                        resObj = new JSONObject(resultString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    int statusCode = resObj.optInt("ret");
                    String statusMessage = resObj.optString("message");
                    if (statusCode == 1 && hallCallback != null) {
                        hallCallback.checkGold();
                    }
                    InputUtil.showMessageDialog(MZBChargerActivity.this, statusMessage, statusCode);
                    return;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }
        }
    };

    public static void setHallCallback(ActHallActivity.GoldChecker callback) {
        hallCallback = callback;
    }

    /**
     * Request code 0 is the charge page from chargeButton; a RESULT_OK is passed on to this
     * screen's caller and the screen closes. Any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            setResult(Activity.RESULT_OK);
            ActivityNavigator.closeActivityWithAnim(activity);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mzb_charge;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so a destroyed screen no longer gets events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Being sticky, a BalanceRefreshEvent posted before registration is still delivered once
     * register is called; each delivery asks for the balance again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(BalanceRefreshEvent event) {
        if (event != null) {
            ApiClient.recharge(userInfo.getAccount(), adHandler);
        }
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        userInfo = UserManager.getUserInfo(activity);
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(activity, ChargerWebActivity.class, 0);
            }
        });
        titleView.childTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, MZBDetailsActivity.class, null);
            }
        });
        // Shows the cached balance at once, so there is a value before the server reply replaces
        // it.
        balanceText.setText(String.valueOf(userInfo.getMzAccount()));
        ApiClient.recharge(userInfo.getAccount(), adHandler);
        // Roughly one visit in six also requests the active reward.
        int random = (int) (Math.random() * 6);
        // The cast truncates a value in [0, 6) to 0 through 5, so only draws below 1.0 pass.
        if (random == 0) {
            // flagS is set by a successful login; logged-in users send account and userId, and
            // anyone else sends only the device id with nulls.
            if (MzApplication.flagS) {
                String deviceInfo = NetworkUtil.getDeviceId();
                String account = UserManager.getUserInfo(activity).getAccount();
                String userId = UserManager.getUserInfo(activity).getUserId();
                ApiClient.activeReward(deviceInfo, account, userId, orderHandler);
            } else {
                ApiClient.activeReward(NetworkUtil.getDeviceId(), null, null, orderHandler);
            }
        }
    }
}
