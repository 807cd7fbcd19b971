/*
 * Password-change screen with three fields: old, new and confirm. The new and confirm fields have
 * eye toggles that switch between masked and visible text. TextWatchers check each field as it is
 * edited and write errors into the TextView under it. On submit, attemptChangePassword runs the
 * same checks in a fixed order and only then calls ApiClient.updatePassword with the handler. The
 * handler treats what 1 as a JSON body and what 2 as a network failure. When ret is true it stores
 * the new password in MzApplication.pendingPackage, clears MzApplication.flagS, returns RESULT_OK
 * and closes the screen.
 */
package com.ralreria.center.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SafetyCenterActivity1 extends BaseActivity {

    @ViewById(R.id.modify_password_title)
    public CommonTitleView titleView;

    @ViewById(R.id.old_psd)
    public EditText oldPasswordEdit;

    @ViewById(R.id.new_psd)
    public EditText newPasswordEdit;

    @ViewById(R.id.confirm_psd)
    public EditText confirmPasswordEdit;

    @ViewById(R.id.tv_old_psd)
    public TextView oldPasswordError;

    @ViewById(R.id.iv_eye1)
    public ImageView newPasswordToggle;

    @ViewById(R.id.iv_eye2)
    public ImageView confirmPasswordToggle;

    @ViewById(R.id.tv_new_psd)
    public TextView newPasswordError;

    @ViewById(R.id.tv_confirm_psd)
    public TextView confirmPasswordError;

    @ViewById(R.id.submit_tv)
    public TextView submitButton;

    // 再次输入的新密码
    private String confirmPassword;

    /**
     * These flags record whether each eye toggle is showing plain text. They start false to match
     * the masked input types that initViews sets, so the first tap reveals the text.
     */
    private boolean newPasswordVisible = false;
    private boolean confirmPasswordVisible = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. That is
     * the main thread here, so handleMessage can touch views and show toasts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The obj of a what 1 message is cast to String, so a sender must put the response
                // body there as a String or this cast throws.
                case 1:
                    String content = (String) msg.obj;
                    JSONObject obj = null;

                    try {
                        obj = new JSONObject(content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(SafetyCenterActivity1.this, "网络请求异常", Toast.LENGTH_SHORT);
                        // The break leaves the switch right after the toast, so a JSON body that
                        // fails to parse never reaches the obj reads below, where obj would still
                        // be null.
                        break;
                    }

                    // optBoolean gives false when "ret" is missing or not a boolean, so such a
                    // reply is handled as a failure. optString gives "" for a missing "msg", so
                    // the toast is then empty.
                    boolean ret = obj.optBoolean("ret");
                    String message = obj.optString("msg");
                    if (ret) {
                        // The value is read from the field when the reply arrives, not taken from
                        // what attemptChangePassword sent.
                        MzApplication.pendingPackage = newPasswordEdit.getText().toString().trim();
                        ToastUtil.showToast(SafetyCenterActivity1.this, "修改成功", Toast.LENGTH_SHORT);
                        setResult(RESULT_OK);
                        MzApplication.flagS = false;
                        ActivityNavigator.closeActivityWithAnim(activity);
                    } else {
                        ToastUtil.showToast(SafetyCenterActivity1.this, message, Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(SafetyCenterActivity1.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };


    /**
     * 尝试修改密码
     */
    private void attemptChangePassword() {

        // All three values are trimmed, so spaces at either end are dropped before the length
        // checks, before the comparisons and before the request.
        String currentPassword = oldPasswordEdit.getText().toString().trim();
        String newPassword = newPasswordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        boolean cancel = false;

        // The checks stop at the first failure. The length check, the old-equals-new check and the
        // mismatch check show their own toast; the InputUtil checks report through InputUtil. For
        // example, a new password "abc12" has 5 characters, gets the toast and no request is sent;
        // "  abc12 " trims to the same 5.
        if (newPassword.length() < 6 || confirmPassword.length() < 6) {
            ToastUtil.showToast(this, "新密码至少是6个字符", Toast.LENGTH_SHORT);
            cancel = true;
        } else if (!InputUtil.validatePasswordChars(oldPasswordEdit)) {
            cancel = true;
        } else if (!InputUtil.validatePassword(newPasswordEdit, newPasswordError)) {
            cancel = true;
        } else if (!InputUtil.validatePassword(confirmPasswordEdit, confirmPasswordError)) {
            cancel = true;
        } else if (currentPassword.equals(newPassword)) {
            ToastUtil.showToast(SafetyCenterActivity1.this, "原密码不能与新密码相同", Toast.LENGTH_SHORT);
            cancel = true;
        } else if (!newPassword.equals(confirmPassword)) {
            ToastUtil.showToast(activity, "两次密码输入不一致", Toast.LENGTH_SHORT);
            cancel = true;
        }

        // The request goes out only when every check passed; the account comes from the stored
        // UserInfo.
        if (!cancel) {
            ApiClient.updatePassword(UserManager.getUserInfo(activity).getAccount(), currentPassword, newPassword, handler);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_safety_center1;
    }

    @Override
    public void initViews() {
        // The title back arrow closes without calling setResult, so the caller gets the default
        // cancelled result rather than RESULT_OK.
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attemptChangePassword();
            }
        });


        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, swaps the eye icon and switches the input type between
                // visible and masked password text, so all three always agree.
                if (!newPasswordVisible) {
                    newPasswordVisible = true;
                    newPasswordToggle.setImageResource(R.drawable.bg_eye);
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPasswordVisible = false;
                    newPasswordToggle.setImageResource(R.drawable.bg_eye_no);
                    newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!confirmPasswordVisible) {
                    confirmPasswordVisible = true;
                    confirmPasswordToggle.setImageResource(R.drawable.bg_eye);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPasswordVisible = false;
                    confirmPasswordToggle.setImageResource(R.drawable.bg_eye_no);
                    confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Both new-password fields start masked, which matches the two flags being false.
        newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit of the new password and writes any error into
                // newPasswordError; its return value is ignored here.
                InputUtil.validatePassword(newPasswordEdit, newPasswordError);
            }
        });

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // While typing, the old password is checked with validatePassword and
                // oldPasswordError, not with the validatePasswordChars check that submit uses.
                InputUtil.validatePassword(oldPasswordEdit, oldPasswordError);
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check runs only on edits to the confirm field, so changing the new or old
                // field afterwards does not refresh confirmPasswordError.
                String oldPwd = oldPasswordEdit.getText().toString().trim();
                String newPwd = newPasswordEdit.getText().toString().trim();
                String comfirmPwd = confirmPasswordEdit.getText().toString().trim();
                // Order matters: reuse of the old password is reported first, then a mismatch, and
                // only matching values reach the format check. With old "abc123" and new "abc123",
                // the reuse message shows whatever the confirm field holds.
                if (newPwd.equals(oldPwd)) {
                    confirmPasswordError.setText("新的密码不能与原密码相同");
                } else if (!newPwd.equals(comfirmPwd)) {
                    confirmPasswordError.setText("两次密码输入不一致");
                } else {
                    InputUtil.validatePassword(confirmPasswordEdit, confirmPasswordError);
                }
            }
        });
    }

    /**
     * Nothing is loaded here; the screen needs only the stored UserInfo, read when submitting.
     */
    @Override
    public void initData() {

    }

}
