/*
 * Asks the user to confirm spending a count, which is formatted into the expend_count string
 * resource. On confirm it calls ConfirmListener.onConfirm and then dismisses; cancel only
 * dismisses.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;

public class CountDialog extends BaseDialog {
    /**
     * Holds the same Context as the inherited context field and is used for the resource lookup.
     */
    private Context context2;
    @ViewById(R.id.tv_count)
    public TextView messageView;
    @ViewById(R.id.bt_dialog_confirm)
    public Button confirmButton;
    @ViewById(R.id.bt_dialog_cancel)
    public Button cancelButton;
    private ConfirmListener listener;

    private int count;

    public CountDialog(Context context, int count, ConfirmListener listener) {
        // Theme 0 makes AlertDialog use the context's default alert dialog theme instead of
        // BaseDialog's full-screen style.
        super(context, 0);
        this.count = count;
        context2 = context;
        this.listener = listener;
    }

    @Override
    public void initViews(View view) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The resource is used as a format pattern, so it needs a placeholder that accepts an int,
        // such as %d; otherwise count does not appear or formatting throws.
        messageView.setText(String.format(context2.getResources().getString(R.string.expend_count), count));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and must be non-null, because the constructor
                // does not check it.
                listener.onConfirm();
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_count;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
