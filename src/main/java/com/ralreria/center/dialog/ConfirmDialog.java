/*
 * A yes/no confirmation that, when confirmed, passes the index chosen by the caller to a static
 * IndexListener; cancel only dismisses. Because the listener is static, one setListener call
 * serves every instance, and it must be made before any confirm press.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;

public class ConfirmDialog extends BaseDialog {
    @ViewById(R.id.bt_cancel)
    public Button cancelButton;
    @ViewById(R.id.bt_confirm)
    public Button confirmButton;

    /**
     * Shared by all instances, so a later setListener call also redirects dialogs that are already
     * showing.
     */
    public static IndexListener listener;

    private int index;

    public ConfirmDialog(Context context, int index) {
        super(context);
        this.index = index;
    }



    public static void setListener(IndexListener indexListener) {
        listener = indexListener;
    }

    @Override
    public void initViews(View view) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setListener to have been called; with a null listener this call throws
                // a NullPointerException before the dismiss.
                listener.onIndexSelected(index);
                dismiss();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    public interface IndexListener {
        void onIndexSelected(int index);
    }
}
