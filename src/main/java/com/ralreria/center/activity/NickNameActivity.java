/*
 * Lets the user edit the nickname and hands the new value back to the caller as an Intent result.
 * A TextWatcher compares each edit with the stored nickname, then shows or clears the save label
 * and sets nickChanged. The save button does nothing until that flag is true. On save, the trimmed
 * text goes back under the extra nickName with RESULT_OK, provided it is at most 10 characters.
 * Closing through the X button or back sets no result.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;

/**
 * 修改昵称
 */

public class NickNameActivity extends BaseActivity {

    @ViewById(R.id.close_button)
    public ImageView closeButton;
    @ViewById(R.id.nick_edit)
    public EditText nickEdit;
    @ViewById(R.id.save_button)
    public TextView saveButton;

    private String originalNick;
    /**
     * True only while the edited text differs from originalNick; the save click reads it.
     */
    private Boolean nickChanged = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    /**
     * The comparison uses the untrimmed text, so adding only a trailing space counts as a change.
     * Saving then returns the trimmed value: editing "Tom" to "Tom " shows the label and returns
     * "Tom".
     */
    private void onNickChanged() {
        if (!originalNick.equals(nickEdit.getText().toString())) {
            saveButton.setText("保存");
            nickChanged = true;
        } else {
            saveButton.setText("");
            nickChanged = false;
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
        originalNick = user.getNickName();
        nickEdit.setText(user.getNickName());
        // Places the cursor after the preloaded name.
        nickEdit.setSelection(user.getNickName().length());
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onNickChanged();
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
                if (nickChanged) {
                    // Length is counted after trimming, in UTF-16 chars. Ten letters with
                    // surrounding spaces pass; eleven letters show a toast and keep the screen
                    // open.
                    if (nickEdit.getText().toString().trim().length() > 10) {
                        ToastUtil.showToast(NickNameActivity.this, "昵称最多输入10个字符", Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("nickName", nickEdit.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);
                }
            }
        });

    }
}
