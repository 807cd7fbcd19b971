/*
 * Runs the login screen, from checking the typed account and password to sending them with
 * ApiClient.loginNew and handling the reply in loginHandler. The handler gets what 1 with the
 * response string or what 2 on failure, and passes replies to onLoginResult. On success that
 * method saves the account in UserAccountDao, writes cache entries, preferences and MzApplication
 * statics, and refreshes any registered fragments. It then posts LoginSuccessEvent and closes with
 * RESULT_OK and the user under "user_info". loginTask is shared by attemptLogin, the handler that
 * clears it and the cancel actions of the dialog and title bar, and a popup with AccountAdapter
 * lists saved accounts to pick or delete.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.LoginSuccessEvent;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Log tag for the response and account lines written in onLoginResult.
     */
    private static final String TAG = LoginActivity.class.getName();

    @ViewById(R.id.commona_title_bar)
    public CommonTitleView titleView;
    @ViewById(R.id.et_input_account)
    public EditText accountEdit;
    @ViewById(R.id.et_input_password)
    public EditText passwordEdit;
    @ViewById(R.id.iv_clear_account)
    public ImageView clearAccountButton;
    @ViewById(R.id.iv_clear_password)
    public ImageView clearPasswordButton;
    @ViewById(R.id.check_remember)
    public CheckBox rememberCheck;
    @ViewById(R.id.btn_login)
    public TextView loginButton;
    @ViewById(R.id.arrow_layout)
    public LinearLayout anchorLayout;
    @ViewById(R.id.arrow_view)
    public ImageView arrowView;
    @ViewById(R.id.forget_pwd_layout)
    public LinearLayout forgetPwdLayout;
    @ViewById(R.id.password_toggle)
    public ImageView passwordToggle;

    /**
     * Reloaded from UserAccountDao each time the popup opens; it stays in the same order as the
     * adapter's string list, so one row position picks or deletes the same account in both.
     */
    private ArrayList<UserInfo> savedAccounts = new ArrayList<>();
    /**
     * Filled by restoreRememberedAccount from the "rememberPassword" preference, which defaults to
     * false.
     */
    private Boolean rememberFlag;
    /**
     * Created in initViews before restoreRememberedAccount runs; onLoginResult also writes through
     * it, and a login can only start after initViews has run.
     */
    private PrefsHelper prefs;
    private boolean passwordVisible = false;
    /**
     * A new dialog is made for each attemptLogin; dismissLoadingDialog allows it to be null when
     * no login was started from this screen.
     */
    private CancelableDialog loadingDialog;
    /**
     * Built on the first open that has accounts and reused afterwards; later opens only swap its
     * adapter.
     */
    private PopupWindow accountPopup;
    /**
     * Holds the request from attemptLogin until loginHandler gets any message; the title-bar back
     * action cancels it while it is set and closes the screen only when it is null.
     */
    private RequestCall loginTask;

    /**
     * Receives loginNew replies: what 1 carries the response body as a String in obj, what 2 shows
     * a network error toast, and other codes are ignored.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before the switch so every reply, even an unknown code, lets the back action
            // close the screen again.
            loginTask = null;
            switch (msg.what) {
                case 1:
                    onLoginResult(msg);
                    return;
                case 2:
                    dismissLoadingDialog();
                    ToastUtil.showToast(LoginActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }
        }
    };

    public LoginActivity() {
        // Handler for activity-link responses; it is built here but never kept.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String result = (String) msg.obj;
                    JSONObject response = null;
                    try {
                        response = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that fails to parse leaves response null, and the message is dropped
                    // without any feedback.
                    if (response == null) {
                        return;
                    }
                    // optBoolean gives false when "ret" is missing or not a boolean, so only an
                    // explicit true opens the detail page.
                    Boolean success = Boolean.valueOf(response.optBoolean("ret"));
                    if (success) {
                        String redirectUrl = response.optString("actUrl");
                        Bundle extras = new Bundle();
                        extras.putString("URL", redirectUrl);
                        ActivityNavigator.startActivityWithBundle(LoginActivity.this, H5DetailsPageActivity.class, extras);
                    }
                }
            }
        };
    }

    /**
     * Handles a what-1 login reply. The dialog closes on every outcome, an unparsable body gets
     * the same toast as a network failure, a false "ret" sets flagS false and shows the server's
     * "msg" while keeping the screen open, and a true "ret" saves state and closes the screen.
     */
    private void onLoginResult(Message msg) {
        JSONObject jsonObject;
        dismissLoadingDialog();
        String jsonString = (String) msg.obj;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        if (jsonObject == null) {
            ToastUtil.showToast(LoginActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
            return;
        }
        LogUtil.log(TAG, jsonObject.toString());
        boolean success = jsonObject.optBoolean("ret");
        if (success) {
            // Stores the checkbox state so the next restoreRememberedAccount decides from it
            // whether to refill the fields.
            if (rememberCheck.isChecked()) {
                prefs.putBooleanAndCommit("rememberPassword", true);
            } else {
                prefs.putBooleanAndCommit("rememberPassword", false);
            }
            // The user comes from the "rows" object; its getAccount() feeds both
            // MzApplication.account and MzApplication.userId below.
            UserInfo loggedInUser = new UserInfo(jsonObject.optJSONObject("rows"));
            MzApplication.account = loggedInUser.getAccount();
            MzApplication.pendingPackage = loggedInUser.getPsd();
            MzApplication.userId = loggedInUser.getAccount();
            LogUtil.log(TAG, MzApplication.account + " " + MzApplication.userId);
            UserAccountDao accountDao = new UserAccountDao(activity);
            // The login time is set before the save, so the stored record carries this login's
            // timestamp.
            loggedInUser.setLoginDate(System.currentTimeMillis());
            // Updates the stored record if the account name already exists, otherwise inserts one,
            // so a repeated login does not add a second entry for the same name.
            if (accountDao.hasAccount(loggedInUser.getAccount())) {
                LogUtil.log("当前已有账号，更新账号密码", "");
                accountDao.saveAccount(loggedInUser);
            } else {
                LogUtil.log("当前没有账号，插入新账号密码", "");
                accountDao.addAccount(loggedInUser);
            }
            // Marks the logged-in state; MZBChargerActivity reads it to decide whether to send
            // account and userId with activeReward.
            MzApplication.flagS = true;
            // Caches the account as typed, and the password only when "remember" is checked,
            // otherwise an empty one.
            UserInfo tempUser = new UserInfo();
            tempUser.setAccount(accountEdit.getText().toString().trim());
            tempUser.setPsd(rememberCheck.isChecked() ? passwordEdit.getText().toString().trim() : "");
            CacheManager.get(this).put("reUserAndPsw", tempUser);
            // AppGame serves as a flag holder here: appId 1 under "islogin", and appId 0 under
            // "out1" further down.
            AppGame loginFlag = new AppGame();
            loginFlag.setAppId(1);
            CacheManager.get(this).put("islogin", loginFlag);
            CacheManager.get(this).put("userInfoBeanPsw", passwordEdit.getText().toString().trim());
            prefs.putBooleanAndCommit("islogin", true);
            // Result for a caller that started this screen for a result; it is set before the
            // close below so the caller gets RESULT_OK and the user.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("user_info", loggedInUser);
            setResult(Activity.RESULT_OK, resultIntent);
            // Each shared fragment reference is checked for null, because a fragment that was
            // never created has nothing to refresh.
            if (MzApplication.giftFrag != null) {
                MzApplication.giftFrag.reflashForLoginAndLogout();
                MzApplication.giftFrag.goRecognition();
            }
            if (MzApplication.homeFrag != null) {
                MzApplication.homeFrag.goRecognition();
            }
            if (MzApplication.newGameFrag != null) {
                MzApplication.newGameFrag.goRecognition();
            }
            if (MzApplication.videosFrag != null) {
                MzApplication.videosFrag.tryConnect(MzApplication.videosFrag.URL);
            }
            AppGame flagModel = new AppGame();
            flagModel.setAppId(0);
            CacheManager.get(this).put("out1", flagModel);
            // Tells EventBus subscribers that a login has finished, after all saved state is
            // written.
            EventBus.getDefault().post(new LoginSuccessEvent());
            ActivityNavigator.closeActivityWithAnim(activity);
        } else {
            MzApplication.flagS = false;
            ToastUtil.showToast(activity, jsonObject.optString("msg"), Toast.LENGTH_SHORT);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fills the fields only when "rememberPassword" is true. With the flag on and no cached user,
     * the box is checked but the fields stay empty. prefs must already exist.
     */
    private void restoreRememberedAccount() {
        UserInfo cachedUser = UserManager.getUserInfo(activity);
        rememberFlag = prefs.getBoolean("rememberPassword", false);
        if (rememberFlag) {
            rememberCheck.setChecked(true);
            if (cachedUser != null) {
                accountEdit.setText(cachedUser.getAccount());
                // Moves the cursor to the end of the filled account text.
                accountEdit.setSelection(cachedUser.getAccount().length());
                passwordEdit.setText(cachedUser.getPsd());
            }
        } else {
            rememberCheck.setChecked(false);
        }
    }

    /**
     * Stops with a toast when the trimmed account is empty; when InputUtil.validatePasswordChars
     * rejects the password field it only makes that field focusable and stops. Otherwise it sends
     * the request and shows a dialog whose cancel action cancels loginTask.
     */
    private void attemptLogin() {
        String inputAccount = accountEdit.getText().toString().trim();
        String inputPassword = passwordEdit.getText().toString().trim();
        if (inputAccount.length() == 0) {
            accountEdit.setFocusable(true);
            accountEdit.setFocusableInTouchMode(true);
            ToastUtil.showToast(this, "请输入账号", Toast.LENGTH_SHORT);
            return;
        }
        if (!InputUtil.validatePasswordChars(passwordEdit)) {
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            return;
        }
        // Assigned before the dialog is created so its cancel action can reach the request; the
        // dialog is dismissed later in onLoginResult or the what-2 branch.
        loginTask = ApiClient.loginNew(inputAccount, inputPassword, loginHandler);
        loadingDialog = new CancelableDialog(activity, new ActionListener() {
            @Override
            public void onAction() {
                if (loginTask != null) {
                    loginTask.cancel();
                }
            }
        });
        loadingDialog.show();
    }

    /**
     * position indexes savedAccounts, which is in the same order as the popup rows, so tapping row
     * 2 fills that account and its stored password.
     */
    private void selectSavedAccount(int position) {
        String selectedAccount = savedAccounts.get(position).getAccount();
        String selectedPassword = savedAccounts.get(position).getPsd();
        accountEdit.setText(selectedAccount);
        accountEdit.setSelection(selectedAccount.length());
        passwordEdit.setText(selectedPassword);
    }

    /**
     * Reloads saved accounts on every open. The arrow shows its "on" image while the popup is open
     * and goes back to the plain image on dismiss. With a null or empty list it only shows a
     * toast.
     */
    private void showAccountPopup() {
        UserAccountDao accountDao = new UserAccountDao(activity);
        savedAccounts = accountDao.getAllAccounts();
        ArrayList<String> accountList = new ArrayList<>();
        if (savedAccounts != null && savedAccounts.size() != 0) {
            arrowView.setImageResource(R.drawable.collaps_down_on);
            for (UserInfo user : savedAccounts) {
                // Adding at index size() appends, so the row order matches savedAccounts.
                accountList.add(accountList.size(), user.getAccount());
            }
            if (accountPopup == null) {
                View popupView = View.inflate(activity, R.layout.item_clearedittext, null);
                AccountAdapter adapter = new AccountAdapter(activity, accountList);
                ListView accountListView = (ListView) popupView.findViewById(R.id.clearlistview);
                accountListView.setAdapter(adapter);
                accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectSavedAccount(position);
                        accountPopup.dismiss();
                    }
                });
                // The width is taken from anchorLayout on the first open only; the popup is
                // focusable so it gets touches and key events.
                accountPopup = new PopupWindow(popupView, anchorLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        arrowView.setImageResource(R.drawable.collaps_down);
                    }
                });
            } else {
                ListView shownListView = (ListView) accountPopup.getContentView().findViewById(R.id.clearlistview);
                shownListView.setAdapter(new AccountAdapter(activity, accountList));
            }
            // A background drawable together with outside-touchable lets a touch outside the popup
            // close it, which triggers the arrow reset in onDismiss.
            accountPopup.setBackgroundDrawable(new BitmapDrawable());
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(true);
            // Drops down right under anchorLayout with no offset.
            accountPopup.showAsDropDown(anchorLayout, 0, 0);
            accountPopup.update();
        } else {
            ToastUtil.showToast(activity, "没有更多账号，请先输入账号登陆", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Request code 0 comes from the register link in initViews. The new user's account and
     * password log in through loginHandler, so a success follows the same path as a manual login.
     * The returned call is not kept, so loginTask stays null and no dialog is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            UserInfo registeredUser = (UserInfo) data.getSerializableExtra("user_info");
            String autoLoginAccount = registeredUser.getAccount();
            String autoLoginPassword = registeredUser.getPsd();
            ApiClient.loginNew(autoLoginAccount, autoLoginPassword, loginHandler);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
    }

    /**
     * Wires all listeners. prefs is created before restoreRememberedAccount at the end, which
     * reads it.
     */
    @Override
    public void initViews() {
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the input type between the visible-password and password variations and
                // swaps the icon to match.
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.drawable.regist_open);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.drawable.register_close);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The clear-account icon shows on focus only when the field has non-blank text and hides
        // when focus leaves.
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !accountEdit.getText().toString().trim().isEmpty()) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // After any edit the icon follows the text alone, whatever the focus, so clearing the
            // field hides it.
            @Override
            public void afterTextChanged(Editable s) {
                if (!accountEdit.getText().toString().trim().isEmpty()) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !passwordEdit.getText().toString().trim().isEmpty()) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!passwordEdit.getText().toString().trim().isEmpty()) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
        clearAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setText("");
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        prefs = new PrefsHelper(activity);
        // While a request is pending, back only cancels it; the screen closes with RESULT_CANCELED
        // only when loginTask is null.
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                if (loginTask != null) {
                    loginTask.cancel();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    ActivityNavigator.closeActivityWithAnim(activity);
                }
            }
        });
        titleView.childTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the check in onActivityResult, which logs in the newly
                // registered user.
                ActivityNavigator.startActivityForResult(activity, RegistActivity.class, 0);
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountPopup();
            }
        });
        forgetPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, GetBackPwd.class, null);
            }
        });
        // Runs last so prefs and the listeners are ready; the watchers set up above also update
        // the clear icons when the fields are filled.
        restoreRememberedAccount();
    }

    /**
     * Lists account names in the popup. A row's delete icon removes that position from the adapter
     * list and from savedAccounts, then removes the name from UserAccountDao.
     */
    public class AccountAdapter extends BaseAdapter {

        private List<String> accounts;
        private Context context;
        /**
         * One holder field shared by all rows; getView reassigns it before every use.
         */
        private ViewHolder holder;

        public AccountAdapter(Context context, List<String> items) {
            this.context = context;
            this.accounts = items;
        }

        @Override
        public int getCount() {
            return this.accounts.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are not used for lookups; the click handlers work from
            // position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_edittext, parent, false);
                holder.accountText = (TextView) convertView.findViewById(R.id.et_);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delet);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.accountText.setText(this.accounts.get(position));
            // The listener captures this binding's position; notifyDataSetChanged rebinds the rows
            // so the positions stay current.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accountToDelete = accounts.get(position);
                    accounts.remove(position);
                    // Keeps savedAccounts in step with the rows: from [a, b, c], deleting row 1
                    // leaves [a, c] in both, and tapping row 1 then selects c.
                    savedAccounts.remove(position);
                    notifyDataSetChanged();
                    UserAccountDao accountDao = new UserAccountDao(context);
                    accountDao.removeAccount(accountToDelete);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            TextView accountText;
            ImageView deleteButton;
        }
    }
}
