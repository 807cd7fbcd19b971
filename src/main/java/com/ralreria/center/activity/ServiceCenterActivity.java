/*
 * Hosts a two-tab service screen whose radio buttons and view pager are kept in step: tapping a
 * tab moves the pager, and a page change rechecks the matching tab. During setup it may ask the
 * server for an activity reward. That reply reaches networkHandler, which passes it to
 * ApiClient.handleActiveState along with goldHandler for the follow-up result, and goldHandler
 * shows the message and, on ret 1, asks the static hall callback to recheck gold. The activity
 * also registers itself with QuestionSubmitFrag, so a successful submission switches to the second
 * page. Both exit paths clear the shared photo cache, send a broadcast and close with an
 * animation.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.vpadapters.ServiceCenterVpAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.SuccessCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.fragment.QuestionSubmitFrag;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CookieSyncUtil;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterActivity extends BaseActivity implements SuccessCallback{
    @ViewById(R.id.title_view)
    public CommonTitleView titleView;
    @ViewById(R.id.tab_group)
    public RadioGroup tabGroup;
    @ViewById(R.id.viewpager)
    public ViewPager viewPager;
    @ViewById(R.id.badge_image)
    public ImageView badgeImage;

    /**
     * Receives the reward reply. Message what 1 carries the response body as a String in obj, and
     * what 2 means the request failed. A body that fails to parse is only logged, so the user sees
     * nothing in that case.
     */
    private Handler networkHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    try {
                        // goldHandler is passed along so that the second-stage result of the
                        // active-state handling is delivered to goldHandler below.
                        ApiClient.handleActiveState(new JSONObject(result), ServiceCenterActivity.this, goldHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Handles the second-stage result. If parsing fails, goldResult stays null and the reply is
     * dropped without a dialog. Otherwise ret and message are read with opt defaults (0 and an
     * empty string), so missing keys do not throw.
     */
    private Handler goldHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    JSONObject goldResult = null;
                    try {
                        goldResult = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (goldResult == null) {
                        break;
                    }
                    int ret = goldResult.optInt("ret");
                    String message = goldResult.optString("message");
                    // Only ret 1 triggers a gold recheck, and only when a hall callback has been
                    // registered. The dialog is shown for every parsed reply, and ret is passed so
                    // the dialog can depend on the outcome.
                    if (ret == 1 && hallCallback != null ){
                        hallCallback.checkGold();
                    }
                    InputUtil.showMessageDialog(ServiceCenterActivity.this,message, ret);
                    break;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Static, so it can be set through setHallCallback before this activity exists. It stays set
     * across instances until it is replaced.
     */
    private static ActHallActivity.GoldChecker hallCallback;

    public static void setHallCallback(ActHallActivity.GoldChecker listener){
        hallCallback = listener;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_service_center;
    }

    @Override
    public void initData() {

    }

    /**
     * Shared cleanup for both exit paths. It empties the static PhotoCache list and resets its
     * count so the next visit starts from zero, sends the "data.broadcast.action" broadcast, then
     * closes with the animation.
     */
    private void resetAndFinish() {
        PhotoCache.photos.clear();
        PhotoCache.loadedCount = 0;
        sendBroadcast(new Intent("data.broadcast.action"));
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and resetAndFinish then also clears the cache and
        // closes through ActivityNavigator.
        super.onBackPressed();
        resetAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cookie state is synced each time the activity is created.
        CookieSyncUtil.sync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The badge is rechecked on every resume, so a change to flagQ made while another screen
        // was in front shows on return.
        if (MzApplication.flagQ) {
            badgeImage.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                // The title back button reports RESULT_OK to the caller, while the system back
                // path sets no result.
                setResult(Activity.RESULT_OK);
                resetAndFinish();
            }
        });
        titleView.childTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, CommonQuestionActivity.class, null);
            }
        });

        // Only the first two children of tabGroup are wired. The first is checked up front so the
        // tabs match the pager's initial page 0.
        for (int i = 0; i < 2; i++) {
            RadioButton tab  = (RadioButton)tabGroup.getChildAt(i);

            if(0 == i)
                tab.setChecked(true);

            final  int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clearCheck unchecks the previous tab. setCurrentItem can also fire
                    // onPageSelected, which checks the same tab, and the explicit setChecked after
                    // it keeps the tapped button checked either way.
                    tabGroup.clearCheck();
                    viewPager.setCurrentItem(position);
                    ((RadioButton)v).setChecked(true);

                }
            });
        }

        ServiceCenterVpAdapter adapter  = new ServiceCenterVpAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swipes. The page position is used directly as a
                // child index, so each page needs a RadioButton at the same index in tabGroup.
                tabGroup.clearCheck();
                RadioButton tab  = (RadioButton)tabGroup.getChildAt(position);
                tab.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // request the reward on roughly one in six visits
        int num = (int)(Math.random() * 6);
        // The cast truncates to 0 through 5, so only 0 sends the request. When flagS is set, the
        // account and user id go along with the device id; otherwise only the device id is sent.
        if (num == 0) {
            if (MzApplication.flagS) {
                ApiClient.activeReward(NetworkUtil.getDeviceId(), UserManager.getUserInfo(activity).getAccount(),
                        UserManager.getUserInfo(activity).getUserId(), networkHandler);
            } else {
                ApiClient.activeReward(NetworkUtil.getDeviceId(), null, null, networkHandler);
            }
        }
        // Registers this activity as the submit-success callback, so onSuccess below runs after a
        // question is submitted.
        QuestionSubmitFrag.setSubmitSuccess(this);
    }

    @Override
    public void onSuccess() {
        // Jumps to the second page, and onPageSelected then checks the second tab.
        viewPager.setCurrentItem(1);
    }

}
