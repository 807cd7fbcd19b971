/*
 * Binds a phone number to the stored account in two steps. The code button checks the number and
 * sends the account, password and phone through ApiClient.registerUser. The confirm button then
 * sends the typed verification code through ApiClient.queryIdentifyCode. Both replies arrive as
 * CodeHandler messages, which are routed to onCodeSent, onCodeRequestFailed, onBindSucceeded or
 * onBindFailed. The first reply is kept in result and reused for the second request, so
 * verification goes ahead only after a successful code request has set codeSent.
 */
package com.ralreria.center.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.IdentifyCode;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

public class BindPhoneDialog extends BaseDialog {
    @ViewById(R.id.edit_phone)
    public EditText phoneInput;
    @ViewById(R.id.edit_msg_code)
    public EditText codeInput;
    @ViewById(R.id.bt_next)
    public TextView confirmButton;
    @ViewById(R.id.bt_get_msg_code)
    public TextView codeButton;

    private String phone;
    private String code;

    /**
     * Set only in onCodeSent; until then verifyCode refuses to submit anything.
     */
    private boolean codeSent = false;

    /**
     * Shown while verification is pending, and cancelled by onBindSucceeded or onBindFailed.
     */
    private CancelableDialog loadingDialog;

    /**
     * The code-request reply. verifyCode writes the typed code into it and sends it back, and the
     * bind cases read its result and message.
     */
    private IdentifyCode result;
    private UserInfo user;

    /**
     * Created in a field initializer, so API replies and countdown ticks are handled on the looper
     * of the thread that constructs the dialog.
     */
    private Handler handler = new CodeHandler();
    private static MainActivity.LoginListener loginListener;

    public BindPhoneDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void initViews(View view) {
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the dialog's input
        // fields.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        user = UserManager.getUserInfo(context);

        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is reloaded on each press so that the latest stored account and
                // password are sent; if no user is stored, nothing is sent and no message appears.
                user = UserManager.getUserInfo(context);
                phone = phoneInput.getText().toString().trim();

                if (!InputUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(context, "手机号码有误，请检查输入", Toast.LENGTH_SHORT);
                } else if (user != null) {
                    // The button stays grey and disabled until the request fails or the countdown
                    // reaches zero.
                    codeButton.setBackgroundColor(Color.parseColor("#c0c0c0"));
                    codeButton.setClickable(false);
                    LogUtil.log("账号、密码、手机号为--->", user.getAccount() + "  ******  " + phone);
                    ApiClient.registerUser(handler, user.getAccount(), user.getPsd(), phone);

                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = codeInput.getText().toString().trim();
                verifyCode(code);
            }
        });
    }

    public void verifyCode(String code) {
        // The checks run in order: code requested, not empty, exactly six characters. For example,
        // "12345" gets the six-digit message, while "123456" is submitted. Only the trimmed length
        // is checked here.
        if (!codeSent) {
            ToastUtil.showToast(context, "您还未成功获取验证码", Toast.LENGTH_SHORT);
        } else {
            if (code.isEmpty()) {
                ToastUtil.showToast(context, "验证码不能为空", Toast.LENGTH_SHORT);
            } else if (code.length() != 6) {
                ToastUtil.showToast(context, "请输入6位数字验证码", Toast.LENGTH_SHORT);
            } else if (code.length() == 6) {
                // result cannot be null here, because codeSent is set only after case 700 has
                // stored a reply in it.
                result.setCode(code);
                ApiClient.queryIdentifyCode(handler, result);
                loadingDialog = new CancelableDialog(context, new ActionListener() {
                    @Override
                    public void onAction() {

                    }
                });
                // The loading dialog stays up until a bind reply arrives and one of the bind
                // callbacks cancels it.
                loadingDialog.show();
            }
        }
    }

    public void onCodeRequestFailed() {
        // Restores the button's blue background and makes it clickable again. The server message
        // is shown only if a reply object exists, so a failure before any reply shows nothing.
        codeButton.setBackgroundColor(Color.parseColor("#0099ff"));
        codeButton.setClickable(true);
        if (result != null) {
            ToastUtil.showToast(context, result.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    public void onCodeSent() {
        // Starts a background thread that posts one tick per second, with arg1 running 120, 119
        // and so on down to 0. The 0 tick arrives after about 121 seconds and re-enables the
        // button. The thread only sleeps and posts; all view changes happen in CodeHandler.
        codeSent = true;
        new Thread(new Runnable() {
            int countdown = 120;

            @Override
            public void run() {
                while (countdown >= 0) {
                    try {
                        Thread.sleep(1 * 1000);
                        Message message = Message.obtain();
                        message.what = 0;
                        message.arg1 = countdown;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
            }
        }).start();
        ToastUtil.showToast(context, "验证码获取成功，将以短信形式发送到您的手机，请注意查收", Toast.LENGTH_LONG);
    }

    protected void onBindFailed(IdentifyCode response) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        ToastUtil.showToast(context, response.getMessage(), Toast.LENGTH_SHORT);
    }

    protected void onBindSucceeded(IdentifyCode response) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        // The stored user gets the bind status as the string "true" and the phone number from the
        // last code request, and is then saved through UserAccountDao before the dialog closes.
        if (user != null) {
            user.setBindStatus("true");
            user.setPhoneNumber(phone);
            UserAccountDao dao = new UserAccountDao(context);
            dao.saveAccount(user);
        }
        ToastUtil.showToast(context, "恭喜您，手机绑定成功", Toast.LENGTH_SHORT);

        if (loginListener != null) {
            loginListener.updataLogin();
        }
        dismiss();
    }

    @SuppressLint("HandlerLeak")
    private class CodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int second = msg.arg1;
                    // A tick above zero shows the seconds left; the zero tick restores the button
                    // so a new code can be requested.
                    if (second >= 0) {
                        if (second == 0) {
                            codeButton.setClickable(true);
                            codeButton.setBackgroundColor(Color.parseColor("#0099ff"));
                            codeButton.setText("重新获取验证码");
                            codeButton.setTextColor(Color.RED);

                        } else {
                            codeButton.setText(msg.arg1 + "秒后重新获取验证码...");
                            codeButton.setTextColor(Color.RED);

                        }
                    }
                    break;
                // code request answered
                case 700:
                    result = (IdentifyCode) msg.obj;
                    // A result of "000" counts as success, both here and in the bind case.
                    if (result.getResult().equals("000")) {
                        onCodeSent();
                    } else {
                        onCodeRequestFailed();
                    }
                    break;
                // code request failed
                case 701:
                    onCodeRequestFailed();
                    break;
                // bind request answered
                case 800:
                    // The outcome is read from the result field, which is the object that was
                    // passed to queryIdentifyCode.
                    if (result.getResult().equals("000")) {
                        onBindSucceeded(result);
                    } else {
                        onBindFailed(result);
                    }
                    break;
                // bind request failed
                case 801:
                    onBindFailed(result);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bind_phone;
    }

}
