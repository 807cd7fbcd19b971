/*
 * Runs a sign-up screen that checks an account name and a password twice over, asks a server
 * whether the name is taken and, if it is free, posts a registration. Text watchers and focus
 * listeners keep each field's clear button and error text current, and focusing the password field
 * sends an early name lookup whose reply goes to checkHandler. Tapping the register button runs
 * attemptRegister, which sends the same lookup to registHandler; a free name leads that handler
 * into requestRegister, whose reply comes back to the same handler. On success the account is
 * stored locally and returned to the caller as the activity result. The fields account, password
 * and loadingDialog carry state between these steps.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.CommonTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    @ViewById(R.id.security_title_container)
    public CommonTitleView titleView;
    @ViewById(R.id.regist_account_edit)
    public EditText accountEdit;
    @ViewById(R.id.regist_account_clear)
    public ImageView clearAccountButton;
    @ViewById(R.id.regist_password_edit)
    public EditText passwordEdit;
    @ViewById(R.id.regist_password_clear)
    public ImageView clearPasswordButton;
    @ViewById(R.id.regist_password_confirm_edit)
    public EditText confirmPasswordEdit;
    @ViewById(R.id.regist_confirm_clear)
    public ImageView clearConfirmButton;
    @ViewById(R.id.regist_button)
    public TextView registerButton;
    @ViewById(R.id.regist_account_error)
    public TextView accountErrorText;
    @ViewById(R.id.regist_password_error)
    public TextView passwordErrorText;
    @ViewById(R.id.regist_confirm_error)
    public TextView confirmErrorText;
    @ViewById(R.id.regist_root_container)
    public LinearLayout rootLayout;
    @ViewById(R.id.regist_password_eye)
    public ImageView passwordToggle;
    @ViewById(R.id.regist_confirm_eye)
    public ImageView confirmToggle;

    /**
     * These flags record whether each password field shows plain text; each eye icon's click
     * handler flips its flag and the field's input type together.
     */
    private boolean passwordVisible = false;
    private boolean confirmVisible = false;
    /**
     * The trimmed account name is written by validateAccount and attemptRegister, then read by the
     * lookup calls, requestRegister and the success branch of registHandler.
     */
    private String account;
    private String password;
    /**
     * The dialog is only created in requestRegister, so both handlers null-check it before
     * cancelling; a reply that arrives before any registration was sent has no dialog to close.
     */
    private CancelableDialog loadingDialog;

    /**
     * What 1 and 2 mean is set by HandlerStringCallback; both branches here close the loading
     * dialog, and 2 only shows a network error toast.
     */
    private Handler registHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    String loginString = (String) msg.obj;
                    JSONObject loginInfoJson = null;
                    try {
                        loginInfoJson = new JSONObject(loginString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A reply that is not valid JSON leaves the object null; the exception is only
                    // printed and no message is shown to the user.
                    if (loginInfoJson == null) {
                        break;
                    }

                    // The name lookup and the registration POST both report here, so the result
                    // checks run first. optInt gives 0 when the key is absent, so a reply with no
                    // result of 1 or -1 falls through to the ret check below.
                    if (REG_RIGHT == loginInfoJson.optInt("result")) {
                        accountErrorText.setText("*该账号已被注册");
                        return;
                    } else if (REG_ERROR == loginInfoJson.optInt("result")) {
                        // the account name is still free, so go on with the registration
                        requestRegister();
                        return;
                    }

                    // A true ret counts as a completed registration, for example a body like
                    // {"ret":true} with no result key.
                    if (Boolean.valueOf(loginInfoJson.optBoolean("ret"))) {
                        // The password is saved with the account, so UserAccountDao holds both,
                        // and the same UserInfo is passed back through the result intent.
                        UserAccountDao userSp = new UserAccountDao(RegistActivity.this);
                        UserInfo account = new UserInfo();
                        account.setAccount(RegistActivity.this.account);
                        account.setPsd(password);
                        userSp.addAccount(account);

                        // The caller reads the new account from the user_info extra together with
                        // RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("user_info", account);
                        setResult(RESULT_OK, intent);
                        exitRegist();
                        return;
                    }

                    // On failure the server's msg text is shown as it is; if there is no msg key,
                    // optString gives an empty string and the toast is empty.
                    String msgStr = loginInfoJson.optString("msg");

                    ToastUtil.showToast(RegistActivity.this, msgStr, Toast.LENGTH_SHORT);
                    break;
                case 2:
                    //失败
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtil.showToast(RegistActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Handles the early lookup sent when the password field gains focus. It only writes the
     * already-registered error when result is 1, and leaves every other reply without a visible
     * effect.
     */
    private Handler checkHandler = new android.os.Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    String loginString = (String) msg.obj;
                    JSONObject loginInfoJson = null;
                    try {
                        loginInfoJson = new JSONObject(loginString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (loginInfoJson == null) {
                        break;
                    }

                    if (REG_RIGHT == loginInfoJson.optInt("result")) {
                        accountErrorText.setText("*该账号已被注册");
                        return;
                    }

                    // Unlike registHandler, a free name (result -1) does not start a registration
                    // here; that only happens after the register button is tapped.
                    break;
                case 2:
                    //失败
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                    }
                    ToastUtil.showToast(RegistActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.fragment_regist;
    }

    /**
     * The scroll distance already applied to the root layout, kept across layout passes because
     * the anchor's window position includes the current scroll.
     */
    private int scrollOffset = 0;

    /**
     * Scrolls contentView up while the soft keyboard is open so that anchorView's bottom edge sits
     * at the bottom of the visible frame, and scrolls back to 0 when the keyboard closes.
     */
    private void addKeyboardScrollListener(final View contentView, final View anchorView) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);

                // The keyboard height is taken as the part of the root view below the visible
                // frame, in pixels.
                int screenHeight = contentView.getRootView().getHeight();
                int keypadHeight = screenHeight - rect.bottom;

                // A gap over 150 px is treated as an open keyboard; smaller gaps, such as a
                // navigation bar, count as closed.
                if (keypadHeight > 150) { // 说明键盘是弹出状态
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int anchorBottom = location[1] + anchorView.getHeight();

                    // Example: visible bottom 1100, anchor at y=1000 with height 120 gives
                    // anchorBottom 1120 and delta 20, so the offset becomes 20. On the next pass
                    // the anchor ends at 1100, delta is 0 and the offset stays put.
                    int deltaOffset = anchorBottom - rect.bottom; // 滚动距离
                    // The delta is added to the previous offset because the measured location
                    // already reflects it, and the clamp keeps the view from scrolling below its
                    // top when the anchor is already visible.
                    scrollOffset = Math.max(0, scrollOffset + deltaOffset);
                } else {
                    scrollOffset = 0; // 恢复原位置
                }
                // Runs on every global layout pass, including the ones this scroll itself
                // triggers, which is why the offset must settle at a fixed point.
                contentView.scrollTo(0, scrollOffset);
            }
        });
    }

    @Override
    public void initViews() {
        // The register button is the anchor, so the whole form stays in view up to that button
        // while typing.
        addKeyboardScrollListener(rootLayout, registerButton);
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                exitRegist();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptRegister();
            }
        });
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button only appears for text that is not blank after trimming; each
                // edit also re-runs the account check, so the error text tracks typing.
                if (!accountEdit.getText().toString().trim().isEmpty()) {
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
                validateAccount();
            }
        });
        // Leaving the field hides its clear button even when it has text, so only the focused
        // field shows one.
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
        clearAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEdit.setText("");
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

                // Only gaining focus sends a lookup, and only when the account passes
                // validateAccount, so an invalid name sends no request.
                if (hasFocus) {
                    if (!validateAccount()) {
                        return;
                    }
                    Map<String, String> checkMap = null;
                    if (account.length() != 0) {
                        checkMap = new HashMap<>();
                        checkMap.put("username", account);
                    }
                    HttpUtils.getForm("http://gm.game-center.example:8080/sdk/param/loadUserByName.jsp", checkMap, new HandlerStringCallback(checkHandler));
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The password is checked on both gaining and losing focus here, so its error
                // shows as soon as the user moves to the confirm field.
                InputUtil.validatePassword(passwordEdit, passwordErrorText);

                if (hasFocus && !confirmPasswordEdit.getText().toString().trim().isEmpty()) {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                }
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!confirmPasswordEdit.getText().toString().trim().isEmpty()) {
                    clearConfirmButton.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmButton.setVisibility(View.GONE);
                }
            }
        });
        clearConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordEdit.setText("");
            }
        });
        // Both input types keep TYPE_CLASS_TEXT and swap only the variation between visible and
        // hidden password.
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.mipmap.mz_sdk_ic_eye_open);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.mipmap.mz_sdk_ic_eye_close);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        confirmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmVisible) {
                    confirmVisible = true;
                    confirmToggle.setImageResource(R.mipmap.mz_sdk_ic_eye_open);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmVisible = false;
                    confirmToggle.setImageResource(R.mipmap.mz_sdk_ic_eye_close);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Values of the lookup's result field: 1 means a user with that name exists and -1 means none
     * does, as the handlers use them.
     */
    private static final int REG_RIGHT = 1;
    private static final int REG_ERROR = -1;

    /**
     * Stores the trimmed name in account before checking, so callers can use the field even when
     * it returns false. InputUtil runs first and may set its own error text; the empty-name
     * message is only written if that check passes.
     */
    private Boolean validateAccount() {
        account = accountEdit.getText().toString().trim();

        if (!InputUtil.validateAccount(accountEdit, accountErrorText)) {
            return false;
        }

        if (account.length() == 0) {
            accountErrorText.setText("*请先输入账号");
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, so one tap updates at most one error
     * message and sends no request unless all pass.
     */
    private void attemptRegister() {
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        String confirmPassword = confirmPasswordEdit.getText().toString().trim();

        if (!validateAccount()) {
            return;
        }

        // On a failed check the field is made focusable again by key and by touch so the user can
        // edit it.
        if (!InputUtil.validatePassword(passwordEdit, passwordErrorText)) {
            passwordEdit.setFocusable(true);
            passwordEdit.setFocusableInTouchMode(true);
            return;
        }

        if (!InputUtil.validatePassword(confirmPasswordEdit, confirmErrorText)) {
            confirmPasswordEdit.setFocusable(true);
            confirmPasswordEdit.setFocusableInTouchMode(true);
            return;
        }

        // The comparison uses the trimmed values, so passwords that differ only in leading or
        // trailing spaces count as the same.
        if (!password.equals(confirmPassword)) {
            confirmErrorText.setText("*两次密码输入不一致");
            return;
        }

        Map<String, String> checkMap = null;
        if (account.length() != 0) {
            checkMap = new HashMap<>();
            checkMap.put("username", account);
        }
        // This only checks the name; the actual registration is sent by requestRegister once
        // registHandler sees result -1.
        HttpUtils.getForm("http://gm.game-center.example:8080/sdk/param/loadUserByName.jsp", checkMap, new HandlerStringCallback(registHandler));
    }

    /**
     * Needs account and password to be set by attemptRegister first. It sends the POST, then shows
     * a dialog whose cancel action aborts that same call.
     */
    private void requestRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("login_account", account);
        params.put("password", password);
        params.put("device_id", NetworkUtil.getDeviceId());
        params.put("packet_id", MzApplication.packetId);
        params.put("game_id", MzApplication.gameId);

        // The reply goes to registHandler, so a successful registration is handled by its ret
        // branch and a failed one by its msg toast.
        final RequestCall loadingCall = HttpUtils.postForm("https://game.game-center.example/gameplat/api2/user/reg", params, new HandlerStringCallback(registHandler));

        // The dialog is created after the call is sent so the cancel action can reach the
        // RequestCall; both handler branches close it when a reply or error arrives.
        loadingDialog = new CancelableDialog(activity, new ActionListener() {
            @Override
            public void onAction() {
                loadingCall.cancel();
            }
        });
        loadingDialog.show();
    }

    private void exitRegist() {
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    /**
     * Calls the default back behaviour and then closes the screen through ActivityNavigator, the
     * same path the title bar's back button uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitRegist();
    }
}
