/*
 * Daily sign-in screen that shows the current streak day, the gold for that day, a reward calendar
 * grid and a sign button. It works on the UserInfo from UserManager. Tapping sign calls
 * ApiClient.getUserSigns when today is not yet signed, and signHandler hands the reply to
 * handleSignInResult. That method updates the calendar adapter, the UserInfo and the stored
 * account, then redraws through refreshSignState. Other entries open the gift center or common
 * questions, and every back path returns RESULT_OK.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.DayRewardAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {
    @ViewById(R.id.sign_in_title_view)
    public CommonTitleView titleView;
    @ViewById(R.id.day_calendar_grid) 
    public GridView gridView;
    @ViewById(R.id.sign_day) 
    public TextView signDaysText;
    @ViewById(R.id.add_gold) 
    public TextView addGoldText;
    @ViewById(R.id.sign_button) 
    public TextView signButton;
    @ViewById(R.id.gift_entry) 
    public LinearLayout giftEntry;
    @ViewById(R.id.comingsoon_entry)
    public LinearLayout comingSoonEntry;

    /**
     * Public static value, set to 1 just before GiftCenterActivity is opened from the gift entry.
     */
    public static int pendingGiftTab;
    
    private UserInfo userInfo;
    private DayRewardAdapter calendarAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    public void initData() {
        
        
    }
    
    /**
     * Maps the streak day to the gold label: for example, day 4 shows "+6" and day 7 shows "+10".
     * Values outside 0 to 7 leave the previous label unchanged. The button background depends on
     * whether signInToday is 1.
     */
    private void refreshSignState(){
        signDaysText.setText(String.valueOf(userInfo.getSignInWhatDay()));
        switch (userInfo.getSignInWhatDay()) {
            case 0:
                addGoldText.setText("+0");
                break;
                case 1:
                    addGoldText.setText("+2");
                    break;
                case 2:
                    addGoldText.setText("+3");
                    break;
                case 3:
                    addGoldText.setText("+4");
                    break;
                case 4:
                    addGoldText.setText("+6");
                    break;
                case 5:
                    addGoldText.setText("+7");
                    break;
                case 6:
                    addGoldText.setText("+8");
                    break;
                case 7:
                    addGoldText.setText("+10");
                    break;

            default:
                break;
        }
        if(userInfo.getSignInToday() == 1){
            signButton.setBackgroundResource(R.drawable.main_signed);
        }else{
            signButton.setBackgroundResource(R.drawable.sign_right_now_bg);
        }
    }
    
    /**
     * Message what 1 carries the sign-in reply body as a String, and what 2 means the request
     * failed and shows a toast. A malformed body is only logged.
     */
    private Handler signHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    try {
                        handleSignInResult(new JSONObject(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(SignInActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void handleSignInResult(JSONObject response) {
        // optBoolean gives false when ret is missing or is not a boolean, so such replies change
        // nothing and show nothing.
        boolean success = response.optBoolean("ret");
        if(success){
            ToastUtil.showToast(SignInActivity.this, "签到成功", Toast.LENGTH_SHORT);
            JSONObject rows = response.optJSONObject("rows");
            // signInsSum becomes the new streak day, and goldNum is added to the current gold
            // balance.
            int signDays = rows.optInt("signInsSum");
            int chongzhi = rows.optInt("goldNum");
            //每日签到
            calendarAdapter.setCurrentDay(signDays);
            calendarAdapter.notifyDataSetChanged();
            //刷新用户信息
            userInfo.setSignInToday(1);
            userInfo.setSignInWhatDay(signDays);
            userInfo.setGoldAccount(userInfo.getGoldAccount() + chongzhi);
            //页面刷新
            refreshSignState();
            // The updated sign-in fields are saved through UserAccountDao so that the stored
            // account matches what is shown.
            UserAccountDao dao = new UserAccountDao(activity);
            dao.updateSignInInfo(userInfo);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Returns RESULT_OK and closes through ActivityNavigator without calling
        // super.onBackPressed.
        setResult(Activity.RESULT_OK);
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initViews() {
        // userInfo is loaded first because refreshSignState and the calendar adapter both read it.
        userInfo = UserManager.getUserInfo(activity);
        refreshSignState();
        giftEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                // Set before GiftCenterActivity is started, so the value is already in place when
                // that screen opens.
                pendingGiftTab = 1;
                ActivityNavigator.startActivity(SignInActivity.this, GiftCenterActivity.class, null);
            }
        });

        comingSoonEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(activity, "敬请期待", Toast.LENGTH_SHORT);
            }
        });
        
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                setResult(Activity.RESULT_OK);
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        titleView.logoView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable
                .common_question));
        titleView.logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(SignInActivity.this, CommonQuestionActivity.class, null);
            }
        });
        // The grid starts at the stored streak day; handleSignInResult later moves it with
        // setCurrentDay.
        calendarAdapter = new DayRewardAdapter(SignInActivity.this, userInfo.getSignInWhatDay());
        gridView.setAdapter(calendarAdapter);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local signInToday check skips the network call when today is already signed.
                if(userInfo.getSignInToday() == 1){
                    ToastUtil.showToast(SignInActivity.this, "已签到", Toast.LENGTH_SHORT);
                }else{
                    ApiClient.getUserSigns(userInfo.getAccount(), signHandler);
                }
            }
        });
    }
}
