/*
 * Drives the account tab of the main screen. It fills a header, wallet figures, VIP mark,
 * installed-game icons and a set of entry rows from the user stored by UserManager, and sends each
 * tap either to its screen or, when MzApplication.flagS is false, to LoginActivity for a result.
 * Server replies arrive on four Handlers. Each one parses a JSON body whose "ret" flag gates use
 * of its "rows" object, then updates the views and the shared MzApplication flags.
 * onActivityResult dispatches on the GOTO_* request codes to redraw the layout or query the server
 * again after a child screen returns OK. initView, run from onActivityCreated, registers this
 * fragment with several activities and the install receiver, and EventBus delivery spans onCreate
 * to onDestroy.
 */
package com.ralreria.center.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.ActHallActivity;
import com.ralreria.center.activity.ChoiceGameActivity;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.GameRoleActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.GiftCertificateActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MZBChargerActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.MyGameActivity;
import com.ralreria.center.activity.MyGiftActivity;
import com.ralreria.center.activity.MyWalletActivity;
import com.ralreria.center.activity.OnlineServiceActivity;
import com.ralreria.center.activity.SelectBgActivity;
import com.ralreria.center.activity.ServiceCenterActivity;
import com.ralreria.center.activity.SetUpActivity;
import com.ralreria.center.activity.SignInActivity;
import com.ralreria.center.activity.UserBlogsActivity;
import com.ralreria.center.activity.UserInfoEditActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.activity.VipCenterActivity;
import com.ralreria.center.activity.WebSafetyCenterActivity;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.EmptyMarker;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.callback.GameNumListener;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.receiver.AppInstallReceiver;
import com.ralreria.center.views.ChoiceItemView;
import com.ralreria.center.widgets.CircleShaderImageView;
import com.ralreria.center.widgets.NumberImageView;
import com.ralreria.center.widgets.mineScrollview;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;
import q.rorbin.badgeview.Badge;

/**
 * Besides its own lifecycle, the fragment is reached through the static registrations made in
 * initView, which let other screens and AppInstallReceiver call its public methods.
 */
public class MineFrag extends BaseUpdateFragment implements MainActivity.LoginListener,
        ActHallActivity.GoldChecker, GameNumListener {

    /**
     * Fields marked ViewById are bound by id to the layout inflated in initRootView; every method
     * below reads them without null checks, so binding must be done before initView runs.
     */
    @ViewById(R.id.user_big_bg_iv)
    public ImageView bigBgIv;

    /**
     * Shows the number of download tasks through setNum, set in showDownloadNum.
     */
    @ViewById(R.id.home_download_iv)
    public NumberImageView downloadIv;

    @ViewById(R.id.my_game_arrow_iv)
    public ImageView gameArrowIv;

    @ViewById(R.id.my_game_first_iv)
    public ImageView gameFirstIv;

    @ViewById(R.id.my_game_second_iv)
    public ImageView gameSecondIv;

    @ViewById(R.id.user_gold_tv)
    public TextView goldTv;

    @ViewById(R.id.user_login_and_signature)
    public TextView loginAndSignature;

    @ViewById(R.id.my_set)
    public ChoiceItemView mSet;

    @ViewById(R.id.home_message_iv)
    public ImageView messageIv;

    @ViewById(R.id.mgListquan_cell)
    public ChoiceItemView mgLiQuan;

    @ViewById(R.id.my_circle_of_friends)
    public ChoiceItemView myCircleOfFriends;

    @ViewById(R.id.my_gift)
    public ChoiceItemView myGift;

    @ViewById(R.id.my_wallet_layout)
    public LinearLayout myWalletLayout;

    @ViewById(R.id.my_mzb_tv)
    public TextView mzbTv;

    @ViewById(R.id.safety_center)
    public ChoiceItemView safetyCenter;

    /**
     * Gets bigBgIv as its parallax image in initRootView, after the first layout pass.
     */
    @ViewById(R.id.scroll_view)
    public mineScrollview scollView;

    @ViewById(R.id.service_center)
    public ChoiceItemView serviceCenter;

    @ViewById(R.id.user_sign_in_tv)
    public TextView signInTv;

    @ViewById(R.id.user_name_tv)
    public TextView userNameTV;

    @ViewById(R.id.user_icon_iv)
    public CircleShaderImageView usrIconIV;

    @ViewById(R.id.vip_center)
    public ChoiceItemView vipCenter;

    /**
     * Shows one drawable per user level from 0 to 12, chosen in updateUserLayout.
     */
    @ViewById(R.id.small_vip_mark)
    public ImageView vipMark;

    /**
     * Newest unread badge on messageIv, or null until the first reply with a count above zero.
     * Each dealSucRet(true, …) call replaces it, and a message tap, a FlagHolder event or
     * isGoneTopViews hides it.
     */
    private Badge badge;
    /**
     * Request codes for startFragmentActivityForResult, matched one by one in the onActivityResult
     * switch, so each value must stay distinct.
     */
    private static final int GOTO_LOGIN = 1;
    private static final int GOTO_USER_INFO = 2;
    private static final int GOTO_MY_MSG = 3;
    private static final int GOTO_DOWNLOAD = 4;
    private static final int GOTO_MY_WALLET = 5;
    private static final int GOTO_SIGN_IN = 6;
    private static final int GOTO_MZB_MSG = 7;
    private static final int GOTO_GAME_CHARGE = 8;
    private static final int GOTO_SERVICE_CENTER = 9;
    private static final int GOTO_SET_UP = 10;
    private static final int GOTO_SELECT_BG = 11;
    /**
     * Used by the safety-center row; an OK result redraws the layout and then opens the login
     * screen again.
     */
    private static final int GOTO_CHANGE_PASSWORD = 12;
    /**
     * Last balance parsed from "mzAccount" by handlerCharge and shown in mzbTv; 0 until the first
     * successful reply.
     */
    private int mzAmount = 0;


    /**
     * Called with ret true only when some unread count is above zero. Each call hides the previous
     * badge, builds a new one on messageIv and keeps it in badge, which is the one later hidden. msgSum is
     * the service count: above zero it shows the service red dot only while logged in, and zero
     * clears the dot. With ret false only the message icon drawable is reset.
     */
    private void dealSucRet(boolean ret, int msgSum) {
        // Hide the earlier badge before building its replacement, because badge only keeps a
        // reference to the newest one and an older one could not be reached later.
        if (ret) {
            if (this.badge != null) {
                this.badge.hide(false);
            }
            QBadgeView badgeView = new QBadgeView(this.context);
            badgeView.bindTarget(this.messageIv);
            badgeView.setBadgeGravity(8388661);
            // No count is shown; the badge only marks that something is unread.
            badgeView.setBadgeText("");
            badgeView.setBadgePadding((float) 5.0f, true);
            this.badge = badgeView;
            if (msgSum > 0) {
                // flagQ mirrors the dot so onResume can restore it when the fragment comes back;
                // with flagS false neither the dot nor flagQ changes.
                if (MzApplication.flagS) {
                    this.serviceCenter.setRedDotVisible(true);
                    MzApplication.flagQ = true;
                    return;
                }
                return;
            }
            // A zero service count clears the dot even when other unread counts caused this call.
            this.serviceCenter.setRedDotVisible(false);
            MzApplication.flagQ = false;
            return;
        }
        // With ret false only the icon drawable is reset, and any existing badge is left as it is.
        this.messageIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_message));
    }

    /**
     * Asks for the balance only while MzApplication.flagS is true, with the reply going to
     * handlerCharge. MzApplication.userId is sent when set; otherwise the stored account name is
     * sent.
     */
    private void getMzbCount() {
        if (MzApplication.flagS) {
            if (MzApplication.userId != null) {
                ApiClient.recharge(MzApplication.userId, this.handlerCharge);
            } else {
                ApiClient.recharge(UserManager.getUserInfo(this.context).getAccount(), this.handlerCharge);
            }
        }
    }

    /**
     * Shows at most two icons from MzApplication.installedGames; three or more games look the same
     * as two. For example, size 1 shows the arrow and first icon and makes the second INVISIBLE,
     * so it keeps its space in the row.
     */
    private void initPlayingGame() {
        if (MzApplication.installedGames.size() == 0) {
            this.gameArrowIv.setVisibility(View.INVISIBLE);
            this.gameFirstIv.setVisibility(View.INVISIBLE);
            this.gameSecondIv.setVisibility(View.INVISIBLE);
        } else if (MzApplication.installedGames.size() == 1) {
            this.gameArrowIv.setVisibility(View.VISIBLE);
            this.gameFirstIv.setVisibility(View.VISIBLE);
            this.gameSecondIv.setVisibility(View.INVISIBLE);
            this.gameFirstIv.setImageBitmap(MzApplication.installedGames.get(0).getAppIcon());
        } else if (MzApplication.installedGames.size() == 2) {
            this.gameArrowIv.setVisibility(View.VISIBLE);
            this.gameFirstIv.setVisibility(View.VISIBLE);
            this.gameSecondIv.setVisibility(View.VISIBLE);
            this.gameFirstIv.setImageBitmap(MzApplication.installedGames.get(0).getAppIcon());
            this.gameSecondIv.setImageBitmap(MzApplication.installedGames.get(1).getAppIcon());
        } else {
            this.gameArrowIv.setVisibility(View.VISIBLE);
            this.gameFirstIv.setVisibility(View.VISIBLE);
            this.gameSecondIv.setVisibility(View.VISIBLE);
            this.gameFirstIv.setImageBitmap(MzApplication.installedGames.get(0).getAppIcon());
            this.gameSecondIv.setImageBitmap(MzApplication.installedGames.get(1).getAppIcon());
        }
    }

    /**
     * Fills the views before attaching listeners. updateUserLayout(null) falls back to the stored
     * user while logged in and draws the logged-out defaults otherwise.
     */
    private void initView() {
        showDownloadNum();
        initPlayingGame();
        updateUserLayout(null);
        setUpOnclickListener();
        // Hands this fragment to static hooks on other screens and to AppInstallReceiver, so those
        // classes can call back into its public methods later.
        MainActivity.setLoginListener(this);
        UserInfoEditActivity.addListener(this);
        ActHallActivity.setGoldChecker(this);
        GameRoleActivity.setGoldListener(this);
        MZBChargerActivity.setHallCallback(this);
        ServiceCenterActivity.setHallCallback(this);
        ChoiceGameActivity.setHallListener(this);
        GiftActivity.setActHallCallback(this);
        AppInstallReceiver.addGameNumListener(this);
    }

    /**
     * Hides or restores the download and message icons as a pair. Each branch acts only when both
     * icons are in the opposite state, so a mixed state is left as it is. The badge is hidden
     * before its target goes GONE.
     */
    private void isGoneTopViews(boolean flag) {
        if (flag) {
            if (this.downloadIv.getVisibility() == View.VISIBLE && this.messageIv.getVisibility() == View.VISIBLE) {
                if (this.badge != null) {
                    this.badge.hide(true);
                }
                this.downloadIv.setVisibility(View.GONE);
                this.messageIv.setVisibility(View.GONE);
            }
        } else if (this.downloadIv.getVisibility() == View.GONE && this.messageIv.getVisibility() == View.GONE) {
            this.downloadIv.setVisibility(View.VISIBLE);
            this.messageIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows that need an account check MzApplication.flagS at tap time, not when the listener is
     * wired, so a later login or logout takes effect without rewiring. While logged out they all
     * open LoginActivity with GOTO_LOGIN so that onActivityResult can redraw the header.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setUpOnclickListener() {
        this.scollView.setScrollViewListener(new mineScrollview.ScrollListener() {
            public void onScrollChanged(mineScrollview scrollView, int x, int y, int oldX, int oldY) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                MineFrag.this.bigBgIv.getLocalVisibleRect(scrollBounds);
            }
        });
        this.myCircleOfFriends.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startActivity(MineFrag.this.context, UserBlogsActivity.class, null);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Acts only while logged out; once logged in the line shows the signature and a tap does
        // nothing.
        this.loginAndSignature.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Attached to the avatar. An OK return from UserInfoEditActivity comes back as
        // GOTO_USER_INFO and redraws the layout from storage.
        OnClickListener listener = new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, UserInfoEditActivity.class, MineFrag.GOTO_USER_INFO);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        };
        this.usrIconIV.setOnClickListener(listener);
        this.bigBgIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, SelectBgActivity.class, MineFrag.GOTO_SELECT_BG);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Hiding the badge here clears it only on screen; the next unread reply with a count above
        // zero builds a new one.
        this.messageIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    if (MineFrag.this.badge != null) {
                        MineFrag.this.badge.hide(true);
                    }
                    ActivityNavigator.startActivity(MineFrag.this.context, UserMsgActivity.class, null);
                    return;
                }
                ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
            }
        });
        // Opens without a login check; the result refreshes the download count through
        // showDownloadNum.
        this.downloadIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityNavigator.startFragmentActivityForResult(MineFrag.this, DownloadActivity.class, MineFrag.GOTO_DOWNLOAD);
            }
        });
        // Both game icons open the same screen with no result expected.
        this.gameFirstIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityNavigator.startActivity(MineFrag.this.context, MyGameActivity.class, null);
            }
        });
        this.gameSecondIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityNavigator.startActivity(MineFrag.this.context, MyGameActivity.class, null);
            }
        });
        this.myWalletLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, MyWalletActivity.class, MineFrag.GOTO_MY_WALLET);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        this.signInTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, SignInActivity.class, MineFrag.GOTO_SIGN_IN);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Started with no bundle and no request code, so no refresh follows its return.
        this.vipCenter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startActivityWithBundle(MineFrag.this.context, VipCenterActivity.class,null);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        this.myGift.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startActivity(MineFrag.this.context, MyGiftActivity.class, null);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        this.mgLiQuan.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startActivity(MineFrag.this.context, GiftCertificateActivity.class, null);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        this.serviceCenter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startActivity(MineFrag.this.context, OnlineServiceActivity.class, null);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Launched with GOTO_CHANGE_PASSWORD; an OK result redraws the layout and sends the user
        // back to login.
        this.safetyCenter.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (MzApplication.flagS) {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, WebSafetyCenterActivity.class, MineFrag.GOTO_CHANGE_PASSWORD);
                } else {
                    ActivityNavigator.startFragmentActivityForResult(MineFrag.this, LoginActivity.class, MineFrag.GOTO_LOGIN);
                }
            }
        });
        // Settings open without a login check. The OK result redraws through updateUserLayout,
        // which picks its branch from MzApplication.flagS as it stands then.
        this.mSet.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ActivityNavigator.startFragmentActivityForResult(MineFrag.this, SetUpActivity.class, MineFrag.GOTO_SET_UP);
            }
        });
    }

    /**
     * The badge number equals the size of MzApplication.downloadTasks. It is refreshed at start,
     * after the download screen returns and on each onUpdate event.
     */
    private void showDownloadNum() {
        int num = MzApplication.downloadTasks.size();
        LogUtil.log(TAG, "当前下载数量为--->  " + num);
        this.downloadIv.setNum(num);
    }

    /**
     * Handles the checkGoldHandler reply. On ret true, rows.goldAccount is copied into the stored
     * UserInfo, which is then drawn and saved; optInt yields 0 when the key is absent. On ret
     * false a busy-network toast is shown.
     */
    private void updateUserGold(JSONObject object) {
        if (object.optBoolean("ret")) {
            JSONObject rows = object.optJSONObject("rows");
            int goldAmount = rows.optInt("goldAccount");
            UserInfo userInfo = UserManager.getUserInfo(this.context);
            userInfo.setGoldAccount(goldAmount);
            UserAccountDao accountDao = new UserAccountDao(this.context);
            // Drawing happens before saveAccount, so the screen already shows the new gold when
            // the record is written.
            updateUserLayout(userInfo);
            accountDao.saveAccount(userInfo);
            return;
        }
        ToastUtil.showToast(this.context, "网络繁忙", Toast.LENGTH_SHORT);
    }

    /**
     * Handles the loginNew reply from updateHandler; text that is not JSON is logged and dropped.
     * On ret false, the server "msg" text is shown as a toast.
     */
    private void updateUserInfo(Message msg) {
        String response = (String) msg.obj;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (jsonObject.optBoolean("ret")) {
            JSONObject rows = jsonObject.optJSONObject("rows");
            // Builds a fresh user from rows and stamps the current time as its login date. The
            // layout is then drawn from this object directly rather than reread from storage.
            UserInfo userInfo = new UserInfo(rows);
            UserAccountDao accountDao = new UserAccountDao(this.context);
            userInfo.setLoginDate(System.currentTimeMillis());
            accountDao.saveAccount(userInfo);
            // flagS must be true before updateUserLayout, which branches on it; set afterwards,
            // the logged-out defaults would be drawn instead.
            MzApplication.flagS = true;
            updateUserLayout(userInfo);
            return;
        }
        ToastUtil.showToast(this.context, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
    }

    /**
     * Logged in, it uses info or, when info is null, the stored user. It starts a balance request
     * to handlerCharge and an unread-count request to mHandler, then fills name, avatar,
     * background, VIP mark, signature, sign-in button and gold. Logged out, it resets each of
     * these to defaults and clears the service dot and flagQ.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateUserLayout(UserInfo info) {
        if (MzApplication.flagS) {
            UserInfo userInfo = info;
            if (info == null) {
                userInfo = UserManager.getUserInfo(this.context);
            }
            this.bigBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ApiClient.recharge(userInfo.getAccount(), this.handlerCharge);
            // The avatar loads only for a non-empty path; otherwise the view keeps whatever avatar
            // drawable it already had.
            if (userInfo.getUserIcon() != null && userInfo.getUserIcon().length() > 0) {
                ImageLoader.loadImageFitCenter("https://game.example/platform" + userInfo.getUserIcon(), this.usrIconIV);
            }
            // A missing or empty background path uses the default drawable at once. Otherwise
            // Universal Image Loader fetches the image asynchronously, and the callback sets the
            // bitmap on bigBgIv.
            if (userInfo.getBackgroundUrl() == null || userInfo.getBackgroundUrl().length() <= 0) {
                this.bigBgIv.setImageDrawable(getResources().getDrawable(R.drawable.default_big_bg_v2));
                this.bigBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                String url = "https://game.example/platform" + userInfo.getBackgroundUrl();

                if (url != null) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            bigBgIv.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // Cancel and failure set the default as the view's background
                            // resource, which is drawn behind any image the view already holds.
                            bigBgIv.setBackgroundResource(R.drawable.default_big_bg_v2);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                            bigBgIv.setBackgroundResource(R.drawable.default_big_bg_v2);
                        }

                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }
                    });
                }

            }
            this.userNameTV.setText(userInfo.getAccount());
            // Levels 0 to 12 each map to their own drawable; any other value leaves the previous
            // mark in place.
            switch (userInfo.getLevel()) {
                case 0:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_none));
                    break;
                case 1:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_1));
                    break;
                case 2:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_2));
                    break;
                case 3:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_3));
                    break;
                case 4:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_4));
                    break;
                case 5:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_5));
                    break;
                case 6:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_6));
                    break;
                case 7:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_7));
                    break;
                case 8:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_8));
                    break;
                case 9:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_9));
                    break;
                case 10:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_10));
                    break;
                case 11:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_11));
                    break;
                case 12:
                    this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_12));
                    break;
                default:
                    break;
            }
            // A null or empty signature shows a fixed placeholder sentence.
            if (userInfo.getSignature() == null || userInfo.getSignature().length() <= 0) {
                this.loginAndSignature.setText("这个人很懒，什么也没留下。");
            } else {
                this.loginAndSignature.setText(userInfo.getSignature());
            }
            // A value of 0 sets only the text; the bt_qd background is set only in the logged-out
            // branch below.
            if (userInfo.getSignInToday() == 0) {
                this.signInTv.setText(getResources().getString(R.string.sign_in));
            } else {
                this.signInTv.setText("已签到");
                this.signInTv.setBackground(getResources().getDrawable(R.drawable.bt_yqd));
            }
            this.goldTv.setText(String.valueOf(userInfo.getGoldAccount()));
            // mHandler receives the unread counts and may add the badge through dealSucRet.
            ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), this.mHandler);
            return;
        }
        this.serviceCenter.setRedDotVisible(false);
        MzApplication.flagQ = false;
        this.userNameTV.setText("");
        this.usrIconIV.setImageDrawable(getResources().getDrawable(R.drawable.iv_default_user_icon));
        this.bigBgIv.setImageDrawable(getResources().getDrawable(R.drawable.default_big_bg_v2));
        this.bigBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.loginAndSignature.setText("点击登录");
        this.vipMark.setImageDrawable(getResources().getDrawable(R.drawable.ic_list_vip_none));
        this.mzbTv.setText("0");
        this.goldTv.setText("0");
        this.signInTv.setText(getResources().getString(R.string.sign_in));
        this.signInTv.setBackground(getResources().getDrawable(R.drawable.bt_qd));
    }

    /**
     * Sends the same recharge request as the balance query, but with the stored account. The reply
     * goes to checkGoldHandler, which reads goldAccount through updateUserGold instead of
     * mzAccount.
     */
    public void checkGold() {
        ApiClient.recharge(UserManager.getUserInfo(this.context).getAccount(), this.checkGoldHandler);
    }

    @Override
    public View initRootView(LayoutInflater inflater) {
        // Inflated with no parent. The global layout listener removes itself on its first call, so
        // scollView receives bigBgIv once, after layout has run.
        final View view = inflater.inflate(R.layout.fragment_mine, null, false);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                MineFrag.this.scollView.setParallaxImageView(MineFrag.this.bigBgIv);
            }
        });
        return view;
    }

    /**
     * initView runs here, after initRootView has produced the view hierarchy.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("我的页面", "initRootView()");
        initView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.v(AppConstants.appName, "回调到了！！！！***********");

        // Any result code other than RESULT_OK, including a cancelled login, is ignored and the
        // layout keeps its current state.
        if (resultCode == Activity.RESULT_OK) {
            // The stored user is read once up front for the cases that need its account, password
            // or id; the other cases ignore it.
            UserInfo userInfo = UserManager.getUserInfo(this.context);
            UserAccountDao accountDao;
            switch (requestCode) {
                case GOTO_LOGIN /*1*/:
                    // Login hands back the user as the Serializable extra "user_info"; with no
                    // intent data nothing is redrawn.
                    if (data != null) {
                        updateUserLayout((UserInfo) data.getSerializableExtra("user_info"));
                    }
                    break;
                case GOTO_USER_INFO /*2*/:
                    updateUserLayout(null);
                    break;
                case GOTO_MY_MSG /*3*/:
                    ApiClient.getMessageSum(userInfo.getUserId(), this.mHandler);
                    LogUtil.log("数据库用户表数据--->", userInfo.toString());
                    break;
                case GOTO_DOWNLOAD /*4*/:
                    showDownloadNum();
                    break;
                // Redraws from UserAccountDao.getActiveAccount instead of UserManager.
                case GOTO_MY_WALLET /*5*/:
                    accountDao = new UserAccountDao(this.context);
                    updateUserLayout(accountDao.getActiveAccount());
                    break;
                case GOTO_SIGN_IN /*6*/:
                    updateUserLayout(null);
                    // When SignInActivity.pendingGiftTab is 1, it is reset to 0 before the main
                    // activity switches to tab index 3, so the switch happens once per request.
                    if (SignInActivity.pendingGiftTab == 1) {
                        SignInActivity.pendingGiftTab = 0;
                        MzApplication.mainActivity.tabHost.setCurrentTab(3);
                    }
                    break;
                case GOTO_MZB_MSG /*7*/:
                    // Logs in again with the stored account and password; updateHandler passes the
                    // reply to updateUserInfo, which rebuilds and saves the user.
                    ApiClient.loginNew(userInfo.getAccount(), userInfo.getPsd(), this.updateHandler);
                    break;
                case GOTO_GAME_CHARGE /*8*/:
                    ApiClient.loginNew(userInfo.getAccount(), userInfo.getPsd(), this.updateHandler);
                    break;
                case GOTO_SERVICE_CENTER /*9*/:
                    ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), this.mHandler);
                    break;
                case GOTO_CHANGE_PASSWORD /*12*/:
                    // Redraws first, then reopens the login screen with GOTO_LOGIN; that result
                    // comes back into this method.
                    updateUserLayout(null);
                    ActivityNavigator.startFragmentActivityForResult(this, LoginActivity.class, GOTO_LOGIN);
                    break;
                case GOTO_SET_UP /*10*/:
                    updateUserLayout(null);
                    break;
                case GOTO_SELECT_BG /*11*/:
                    updateUserLayout(null);
                    break;
                default:
                    break;
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy. Because both subscribers are
        // sticky, events posted earlier are delivered on registration.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(EmptyMarker mark) {
        // Any non-null EmptyMarker triggers a balance refresh through handlerCharge; no login
        // check is made here.
        if (mark != null) {
            ApiClient.recharge(UserManager.getUserInfo(this.context).getAccount(), this.handlerCharge);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder mark) {
        // A false flag hides the badge only while logged in; a true flag, or a logged-out state,
        // leaves the badge alone.
        if (mark != null && !mark.getFlag() && MzApplication.flagS) {
            if (MineFrag.this.badge != null) {
                MineFrag.this.badge.hide(true);
            }
        }
    }


    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the balance is fetched again.
        if (!hidden) {
            getMzbCount();
        }
    }

    public void onResume() {
        super.onResume();
        // Restores the service dot from flagQ, which dealSucRet and the logged-out layout set.
        if (MzApplication.flagQ) {
            this.serviceCenter.setRedDotVisible(true);
        } else {
            this.serviceCenter.setRedDotVisible(false);
        }
    }

    public void onUpdate(BaseEvent event) {
        LogUtil.logError("HomeFrag_Update", "....onUpdate....");
        // Each update event only recounts the download tasks.
        showDownloadNum();
    }

    public void updataLogin() {
        UserInfo userInfo = UserManager.getUserInfo(this.context);
        // isAdded keeps the redraw from touching resources while the fragment is detached; a null
        // stored user skips the redraw.
        if (isAdded() && userInfo != null) {
            updateUserLayout(userInfo);
        }
    }

    public void updateGameNum() {
        // Redraws the installed-game icons from the current MzApplication.installedGames.
        initPlayingGame();
    }

    /**
     * Balance reply: only what 1 is handled, and its obj is a JSON string. ret true puts
     * rows.mzAccount into mzAmount and mzbTv; ret false or bad JSON keeps the old figure.
     */
    private Handler handlerCharge = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String response = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (Boolean.valueOf(jsonObject.optBoolean("ret")).booleanValue()) {
                    JSONObject rows = jsonObject.optJSONObject("rows");
                    MineFrag.this.mzAmount = rows.optInt("mzAccount");
                    MineFrag.this.mzbTv.setText(MineFrag.this.mzAmount + "");
                }
            }
        }
    };


    /**
     * Unread-count reply. If any of service_sum, sum or gc_sum is above zero, the badge is shown
     * and service_sum decides the service dot. For example, service_sum 0 and sum 3 show the badge
     * and clear the dot. All zero, or ret false, changes nothing, so an earlier badge stays.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String response = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (jsonObject.optBoolean("ret")) {
                    JSONObject increment = jsonObject.optJSONObject("rows");
                    int service_sum = increment.optInt("service_sum");
                    int muzhimail_sum = increment.optInt("sum");
                    int give_certificate_sum = increment.optInt("gc_sum");
                    if (service_sum > 0 || muzhimail_sum > 0 || give_certificate_sum > 0) {
                        MineFrag.this.dealSucRet(true, service_sum);
                    }
                }
            }
        }
    };

    /**
     * Login reply: what 1 goes to updateUserInfo, what 2 shows a request-failed toast, and other
     * codes are ignored.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MineFrag.this.updateUserInfo(msg);
                    break;
                case 2:
                    ToastUtil.showToast(MineFrag.this.context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                default:
            }
        }
    };

    /**
     * Gold reply: what 1 is parsed and passed to updateUserGold, which checks ret itself. Bad JSON
     * is logged and dropped, and what 2 shows a request-failed toast.
     */
    private Handler checkGoldHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    MineFrag.this.updateUserGold(jsonObject);
                    break;
                case 2:
                    ToastUtil.showToast(MineFrag.this.context, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                default:
            }
        }
    };
}
