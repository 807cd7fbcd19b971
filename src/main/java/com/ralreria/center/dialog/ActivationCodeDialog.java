/*
 * Shows an activation code in a dialog and copies it to the system clipboard when the copy button
 * is pressed, with a short toast to confirm. The code is held from construction and is written
 * into the injected views only once BaseDialog has inflated the layout.
 */
package com.ralreria.center.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ToastUtil;

public class ActivationCodeDialog extends BaseDialog {
    @ViewById(R.id.tv_activation_code)
    public TextView codeView;
    @ViewById(R.id.btn_copy_code)
    public TextView copyButton;

    private String code;

    public ActivationCodeDialog(Context context, String code) {
        super(context);
        this.code = code;
    }

    @Override
    public void initViews(View view) {
        // The clipboard service is looked up once per view setup and captured by the click
        // listener, so each press copies the same stored code.
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        codeView.setText(code);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboard.setText(code);
                ToastUtil.showToast(context, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activation_code;
    }
}
