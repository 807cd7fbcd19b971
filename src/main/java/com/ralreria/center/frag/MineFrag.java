/*
 * Shows the user's profile page: a header with avatar, name, UID and four stat values, plus menu
 * entries with badges for downloads, messages and the service center. onActivityCreated calls
 * initView, which draws the header from MzApplication.hasInit, attaches click listeners, registers
 * this fragment as UserInfoListener with MainActivity and UserInfoEditActivity, and shows the
 * download count. Server replies go to mHandler (message counts) or updateHandler (profile).
 * dealSucRet and updateUserInfo turn parsed replies into badge counts or a saved, redrawn profile.
 * onActivityResult uses the GOTO request codes to pick which request to send again when a started
 * screen returns.
 */
package com.ralreria.center.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.MzApplication;
import com.ralreria.center.R;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.UserInfoEditActivity;
import com.ralreria.center.activity.UserInfoListener;
import com.ralreria.center.bean.UpdateEvent;
import com.ralreria.center.bean.UserInfo;
import com.ralreria.center.config.AppConstants;
import com.ralreria.center.db.dao.UserInfoDao;
import com.ralreria.center.utils.UserManager;
import com.ralreria.center.utils.http.ImageLoader;
import com.ralreria.center.utils.http.ServerApi;
import com.ralreria.center.views.BadgeView;
import com.ralreria.center.views.ChoiceItemView;
import com.ralreria.center.views.InfoItemView;
import com.ralreria.center.widgets.CircleShaderImageView;

import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

public class MineFrag extends BaseUpdateFragment implements UserInfoListener {

    //修改用户信息
    @ViewInject(R.id.choiceItemView_edit)
    private ChoiceItemView editChoiV;

    @ViewInject(R.id.mine_usr_icon)
    private CircleShaderImageView usrIconIV;

    @ViewInject(R.id.mine_usr_name)
    private TextView userNameTV;
    @ViewInject(R.id.mine_userid_tv)
    private TextView userIdTv;

    @ViewInject(R.id.mine_usr_info)
    private RelativeLayout infoLayout;
    @ViewInject(R.id.mine_usr_info_item)
    private InfoItemView levelInfoV;//等级
    @ViewInject(R.id.mine_usr_info_item2)
    private InfoItemView goldInfoV;//玩币
    @ViewInject(R.id.mine_usr_info_item3)
    private InfoItemView mzInfoV;
    @ViewInject(R.id.mine_usr_info_item4)
    private InfoItemView onlyInfoV;
    @ViewInject(R.id.usr_info_main)
    private RelativeLayout infoMainLayout;
    @ViewInject(R.id.tv_mine_login)
    private TextView loginTVbt;


    //平台币充值
    @ViewInject(R.id.choiceItemView_mzcharge)
    private ChoiceItemView mzCharger;
    //游戏币充值
    @ViewInject(R.id.choiceItemView_gamecharge)
    private ChoiceItemView mGameCharger;
    //我的礼包
    @ViewInject(R.id.choiceItemView_mygift)
    private ChoiceItemView mygiftChoiV;
    //我的收藏
    @ViewInject(R.id.choiceItemView_mycollect)
    private ChoiceItemView mycollectChoiV;
    //下载管理
    @ViewInject(R.id.choiceItemView_mydownload)
    private ChoiceItemView mydownloadChoiV;
    //我的消息
    @ViewInject(R.id.choiceItemView_mymsg)
    private ChoiceItemView mymsgChoiV;
    /**
     * 客服中心
     */
    @ViewInject(R.id.choiceItemView_mycenter)
    private ChoiceItemView serviceCenter;
    /**
     * 系统设置
     */
    @ViewInject(R.id.choiceItemView_setup)
    private ChoiceItemView setupChoiV;

    /**
     * Request codes that onActivityResult switches on; each one selects which refresh runs after
     * the started screen returns RESULT_OK.
     */
    private static final int GOTO_LOGIN = 1;
    private static final int GOTO_USER_INFO = 2;
    private static final int GOTO_MY_MSG = 3;
    private static final int GOTO_MZB_MSG = 4;
    private static final int GOTO_GAME_CHARGE = 5;
    private static final int GOTO_SERVICE_CENTER = 6;

    /**
     * Passed to every requestMessageCount call, so message and service-count replies arrive here.
     */
    private Handler mHandler = new MineHandler(this);
    private BadgeView badgeView;
    private BadgeView badgeViewDownload;
    private BadgeView serviceBadgeView;

    /**
     * Passed to requestUserInfo in onActivityResult, so full profile replies arrive here, not on
     * mHandler.
     */
    private Handler updateHandler = new UpdateHandler(this);

    @Override
    public View initRootView() {
        // This page has no pull-to-refresh; data is refreshed by requests and activity results.
        supportPullToRefrash(false);
        return View.inflate(context, R.layout.mine_fragment, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Expects msg.obj to be the parsed JSON body. When "ret" is true it builds a UserInfo from
     * "rows", stamps it with the current time in millis, saves it through UserInfoDao and redraws;
     * otherwise it shows the server's "msg" text as a toast.
     */
    final void updateUserInfo(Message msg) {

        JSONObject body = (JSONObject) msg.obj;
        if (body.optBoolean("ret")) {
            JSONObject data = body.optJSONObject("rows");
            UserInfo info = new UserInfo(data);

            UserInfoDao dao = new UserInfoDao(getActivity());
            long readTime = System.currentTimeMillis();
            info.setReadTime(readTime);
            dao.save(info);
            // Must be set before updateUserLayout, which otherwise takes the logged-out branch and
            // shows the login button.
            MzApplication.hasInit = true;
            updateUserLayout(info);
        } else {
            Toast.makeText(getActivity(), body.optString("msg"), Toast
                    .LENGTH_SHORT).show();
        }
    }

    private void initView() {
        // Passing null makes updateUserLayout load the stored user itself when hasInit is true.
        updateUserLayout(null);
        setUpOnclickListener();
        // Both registrations point at this fragment, so either activity can make it redraw through
        // updataLogin.
        MainActivity.setUserInfoListener(this);//注册一个用户信息入口
        UserInfoEditActivity.setUserInfoListener(this);//注册一个头像更换时调用我
        showDownloadNum();
    }

    private void setUpOnclickListener() {
        ProfileClickListener clciker = new ProfileClickListener(this);
        usrIconIV.setOnClickListener(clciker);
        infoMainLayout.setOnClickListener(clciker);
        loginTVbt.setOnClickListener(clciker);
        mzCharger.setOnClickListener(new CoinClickListener(this));
        mGameCharger.setOnClickListener(new GameChargeClickListener(this));
        mygiftChoiV.setOnClickListener(new GiftClickListener(this));
        mycollectChoiV.setOnClickListener(new CollectClickListener(this));
        // The badges are created here, and initView calls this before showDownloadNum, so
        // showDownloadNum and dealSucRet find them set.
        badgeViewDownload = new BadgeView(context, mydownloadChoiV);
        mydownloadChoiV.setOnClickListener(new DownloadClickListener(this));
        badgeView = new BadgeView(context, mymsgChoiV);
        mymsgChoiV.setOnClickListener(new MsgClickListener(this));
        serviceBadgeView = new BadgeView(context, serviceCenter);
        serviceCenter.setOnClickListener(new ServiceClickListener(this));
        setupChoiV.setOnClickListener(new SetupClickListener(this));
        editChoiV.setOnClickListener(new EditClickListener(this));
    }

    /**
     * The badge shows the size of MzApplication.downloadTasks: three tasks show "3", and zero
     * hides the badge instead of showing "0".
     */
    private void showDownloadNum() {
        int num = MzApplication.downloadTasks.size();
        if (num > 0) {
            badgeViewDownload.setText("" + num);
            badgeViewDownload.show();
        } else {
            badgeViewDownload.hide();
        }
    }

    /**
     * When hasInit is true it shows the info block, hides the login button and fills the header,
     * using the stored user if info is null. Otherwise it shows only the login button and resets
     * the four values to "0".
     */
    private void updateUserLayout(UserInfo info) {

        if (MzApplication.hasInit) {
            if (info == null) {
                info = UserManager.getUserInfo(getActivity());
            }
            infoLayout.setVisibility(View.VISIBLE);
            loginTVbt.setVisibility(View.GONE);

            // The avatar is loaded only for a non-empty path, which is appended to the site host.
            if (info.getAvatar() != null && info.getAvatar().length() > 0) {
                ImageLoader.display("http://www.gamecenter.example" + info.getAvatar(), usrIconIV, 1);
            }
            userNameTV.setText(info.getUserName());
            userIdTv.setText("UID: " + info.getUid());
            levelInfoV.valueView.setText(String.valueOf(info.getLevel()));
            goldInfoV.valueView.setText(String.valueOf(info.getGold()));
            mzInfoV.valueView.setText(String.valueOf(info.getScore()));
            onlyInfoV.valueView.setText(String.valueOf(info.getOnlyValue()));
            // Each logged-in redraw also asks for fresh message counts, so the badges follow every
            // profile change.
            ServerApi.requestMessageCount(info.getUid(), info.getUserName(), mHandler);
        } else {
            infoLayout.setVisibility(View.GONE);
            loginTVbt.setVisibility(View.VISIBLE);
            levelInfoV.valueView.setText("0");
            goldInfoV.valueView.setText("0");
            mzInfoV.valueView.setText("0");
            onlyInfoV.valueView.setText("0");
        }
    }

    //处理结果
    final void dealSucRet(JSONObject body) {
        // Reads "sum" for the message badge and "service_sum" for the service badge; optInt gives
        // 0 for a missing key, which hides that badge. For example sum 5 shows "5". If ret is
        // false or rows is missing, both badges keep their current state.
        if (body.optBoolean("ret")) {
            JSONObject rows = body.optJSONObject("rows");
            if (null != rows) {
                int msgNum = rows.optInt("sum");
                if (msgNum > 0) {
                    badgeView.setText(String.valueOf(msgNum));
                    badgeView.show();
                } else {
                    badgeView.hide();
                }
                //客服中心
                int serviveNum = rows.optInt("service_sum");
                if (serviveNum > 0) {
                    serviceBadgeView.setText(String.valueOf(serviveNum));
                    serviceBadgeView.show();
                } else {
                    serviceBadgeView.hide();
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled. Login returns the user in the "user_info" extra and is
     * skipped when data is null. Editing reloads the stored user. Messages and service center ask
     * for counts again. The two charge screens fetch the profile again by stored name and token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(AppConstants.TAG, "回调到了！！！！***********");
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GOTO_LOGIN:
                    if (data != null) {
                        UserInfo info = (UserInfo) data.getSerializableExtra("user_info");
                        updateUserLayout(info);
                    }
                    break;
                case GOTO_USER_INFO://编辑信息返回时调用
                    updateUserLayout(null);
                    break;
                case GOTO_MY_MSG:
                    UserInfo info = UserManager.getUserInfo(getActivity());
                    ServerApi.requestMessageCount(info.getUid(), info.getUserName(), mHandler);
                    break;
                case GOTO_MZB_MSG:
                    UserInfo info1 = UserManager.getUserInfo(getActivity());
                    ServerApi.requestUserInfo(info1.getUserName(), info1.getToken(), updateHandler);
                    break;
                case GOTO_GAME_CHARGE:
                    UserInfo info3 = UserManager.getUserInfo(getActivity());
                    ServerApi.requestUserInfo(info3.getUserName(), info3.getToken(), updateHandler);
                    break;
                case GOTO_SERVICE_CENTER:
                    UserInfo info2 = UserManager.getUserInfo(getActivity());
                    ServerApi.requestMessageCount(info2.getUid(), info2.getUserName(), mHandler);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any update event refreshes the download badge, because the number of tasks may have changed.
     */
    @Override
    public void onUpdate(UpdateEvent updateEvent) {
        showDownloadNum();
    }

    /**
     * UserInfoListener callback; redraws the header from the user stored by UserManager.
     */
    @Override
    public void updataLogin() {
        updateUserLayout(UserManager.getUserInfo(getActivity()));
    }
}
