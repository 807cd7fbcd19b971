/*
 * Settings screen that loads two check boxes from preferences and writes each change straight
 * back. It also shows and clears the size of the ACache cache directory, opens the about page,
 * checks for an app update and handles logout. The update check sends its reply through
 * updateHandler to showUpdateDialog, which shows one reused AppUpdateFragDialog; that dialog calls
 * back into download. Logout acts only when MzApplication.flagS is set, resets login state in
 * MzApplication, the cache, preferences and the stored account, and then returns RESULT_OK.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.AppUpdateFragDialog;
import com.ralreria.center.fragment.GiftFrag;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.InitResult;
import com.ralreria.center.model.Placeholder;
import com.ralreria.center.model.UpdateInfo;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.ConfirmDialog;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.FileSizeUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.CommonTitleView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpActivity extends BaseActivity implements AppUpdateFragDialog.UpdateListener {

    @ViewById(R.id.setup_title_view)
    public CommonTitleView titleView;
    @ViewById(R.id.save_flow_check)
    public CheckBox saveFlowCheck;
    @ViewById(R.id.unread_check)
    public CheckBox unreadCheck;
    @ViewById(R.id.clear_cache_row)
    public RelativeLayout clearCacheRow;
    @ViewById(R.id.cache_size)
    public TextView cacheSizeText;
    @ViewById(R.id.about_row)
    public RelativeLayout aboutRow;
    @ViewById(R.id.update_row)
    public RelativeLayout updateRow;
    @ViewById(R.id.admin_row)
    public RelativeLayout adminRow;
    @ViewById(R.id.logout_button)
    public TextView logoutButton;

    /**
     * Created in initViews before any listener is attached, so the check box listeners can use it.
     */
    private PrefsHelper prefs;
    /**
     * Created on the first update offer and then reused, so later offers show the same instance
     * with the details and URL it was built with.
     */
    private AppUpdateFragDialog updateDialog = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setup;
    }

    @Override
    public void initData() {

    }

    /**
     * Message what 1 carries the version-check body as a String, and what 2 means the request
     * failed and shows a toast. A body that is not valid JSON is only logged.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject response = new JSONObject(result);
                        showUpdateDialog(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(SetUpActivity.this, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }
        };
    };


    private void showUpdateDialog(JSONObject response) {
        // The "rows" object is turned into an UpdateInfo through InitResult, which supplies the
        // new-version flag, the details and the download URL.
        JSONObject rows = response.optJSONObject("rows");
        UpdateInfo info = new InitResult(rows).getCheckRet();
        // The condition assigns info.isNew() to MzApplication.isSyncing and then tests it, so the
        // shared flag holds the latest result in both branches.
        if (MzApplication.isSyncing = info.isNew()) {
            if (updateDialog == null)
                this.updateDialog = AppUpdateFragDialog.newInstance(info.getUpdateDetails(), info.getDownloadUrl());
            // The isAdded check stops the same fragment from being shown again while it is still
            // attached, for example after a second tap on the update row.
            if (!updateDialog.isAdded()) {
                updateDialog.show(getSupportFragmentManager(), "dialog");
            }
        } else {
            ToastUtil.showToast(activity, "当前版本无需更新", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void download(String downloadUrl) {
        // Starts the download for the URL the dialog was built with, then dismisses the dialog.
        ApiClient.downloadUpdate(activity, downloadUrl);
        this.updateDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        // The admin row is made visible only when flagS is set; otherwise it keeps its layout
        // visibility.
        if (MzApplication.flagS) {
            adminRow.setVisibility(View.VISIBLE);
        }
        prefs = new PrefsHelper(activity);

        // The stored defaults differ: saveflow reads as true when it was never saved, and unread
        // reads as false.
        if (prefs.getBoolean("saveflow", true)) {
            saveFlowCheck.setChecked(true);
        } else {
            saveFlowCheck.setChecked(false);
        }
        if (prefs.getBoolean("unread", false)) {
            unreadCheck.setChecked(true);
        } else {
            unreadCheck.setChecked(false);
        }
        // The listeners are attached after the initial setChecked calls, so loading the stored
        // state does not write it back. After that, each toggle is committed at once.
        saveFlowCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    prefs.putBooleanAndCommit("saveflow", true);
                } else {
                    prefs.putBooleanAndCommit("saveflow", false);
                }
            }
        });

        unreadCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    prefs.putBooleanAndCommit("unread", true);
                } else {
                    prefs.putBooleanAndCommit("unread", false);
                }
            }
        });
        // The label shows the size of getCacheDir()/ACache, measured in KB with a "kb" suffix. It
        // is measured again after clearing, so it reflects what is left.
        final File cacheDir = new File(getCacheDir(), "ACache");
        cacheSizeText.setText(FileSizeUtils.formatFileSize(cacheDir .getPath(), FileSizeUtils.SIZETYPE_KB) + "kb");
        clearCacheRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity, R.style.dialog, "是否清理缓存", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog d, TextView v, boolean ok) {
                        // Only a confirmation clears the cache, refreshes the label and dismisses
                        // the dialog; when ok is false, nothing here runs.
                        if (ok) {
                            CacheManager.get(activity).clear();
                            cacheSizeText.setText(FileSizeUtils.formatFileSize(cacheDir .getPath(), FileSizeUtils.SIZETYPE_KB) + "kb");
                            ToastUtil.showToast(activity, "清理成功", Toast.LENGTH_SHORT);
                            d.dismiss();
                        }
                    }
                });
                confirmDialog.setConfirmText("确认删除");
                confirmDialog.show();
            }
        });

        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityNavigator.startActivity(activity, AboutActivity.class, null);
            }
        });

        updateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The result arrives asynchronously on updateHandler.
                ApiClient.checkVersion(activity, updateHandler);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When flagS is not set, the tap does nothing.
                if (MzApplication.flagS) {
                    MzApplication.userId = null;
                    MzApplication.pendingPackage = null;

                    if (MzApplication.userId == null && MzApplication.pendingPackage == null) {
                        LogUtil.log("账号密码清除成功", (MzApplication.pendingPackage + "  " + MzApplication.userId));
                    }
                    // Clearing flagS marks the user as logged out for code that reads it, such as
                    // the admin row here and the reward request in ServiceCenterActivity. A
                    // registered GiftFrag is refreshed, and a Placeholder event is posted on the
                    // default EventBus for its subscribers.
                    MzApplication.flagS = false;
                    GiftFrag giftFrag = MzApplication.giftFrag;
                    if(giftFrag != null){
                        giftFrag.reflashForLoginAndLogout();
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Placeholder());
                    UserAccountDao dao = new UserAccountDao(getApplicationContext());
                    // Unless rememberPassword is true, the active account's password is blanked
                    // and saved again, while the rest of the account record is kept.
                    if (!prefs.getBoolean("rememberPassword", false)) {
                        UserInfo info = dao.getActiveAccount();
                        info.setPsd("");
                        dao.saveAccount(info);
                    }
                    // 退出登录，重置状态
                    AppGame state = new AppGame();
                    // Logged-out state is written three ways: an AppGame with appId 0 under
                    // "islogin" in the cache, the "islogin" preference set to false, and an
                    // AppGame with appId 1 under "out1", with "userInfoBeanPsw" emptied.
                    state.setAppId(0);
                    CacheManager.get(SetUpActivity.this).put("islogin", state);

                    prefs.putBooleanAndCommit("islogin",false);

                    final AppGame state1 = new AppGame();
                    state1.setAppId(1);
                    CacheManager.get(SetUpActivity.this).put("out1", state1);
                    CacheManager.get(SetUpActivity.this).put("userInfoBeanPsw","");
                    // RESULT_OK lets the caller know the logout took place.
                    setResult(Activity.RESULT_OK);
                    ActivityNavigator.closeActivityWithAnim(activity);
                }
            }
        });
    }
}
