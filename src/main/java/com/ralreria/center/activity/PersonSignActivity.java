/*
 * Lets the user edit the personal signature and returns it to the caller under the extra sign with
 * RESULT_OK. Each edit is compared with the stored signature, which shows or clears the save label
 * and sets signChanged. Save acts only while that flag is true, and it returns the trimmed text.
 * Closing through the X button or back sets no result, so the caller keeps its old value.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;

/**
 * 个性签名
 */

public class PersonSignActivity extends BaseActivity {


    @ViewById(R.id.close_button)
    public ImageView closeButton;
    @ViewById(R.id.sign_edit)
    public EditText signEdit;
    @ViewById(R.id.save_button)
    public TextView saveButton;

    private String originalSign;
    /**
     * True only while the edited text differs from originalSign; the save click reads it.
     */
    private Boolean signChanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_sign;
    }

    /**
     * Logs both values on every edit. The comparison uses the untrimmed text, so whitespace-only
     * edits count as changes: "hi" edited to "hi " enables save yet returns "hi".
     */
    private void onSignChanged() {
        LogUtil.log("修改签名页面", originalSign + "---" + signEdit.getText().toString());
        if (!originalSign.equals(signEdit.getText().toString())) {
            saveButton.setText("保存");
            signChanged = true;
        } else {
            saveButton.setText("");
            signChanged = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        UserInfo user = UserManager.getUserInfo(this);
        originalSign = user.getSignature();
        signEdit.setText(user.getSignature());
        // Places the cursor after the preloaded signature.
        signEdit.setSelection(user.getSignature().length());
        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onSignChanged();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a change the click is ignored and the screen stays open. There is no
                // length check, so any trimmed text, including an empty one, is returned.
                if (signChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("sign", signEdit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);
                }
            }
        });

    }
}
