/*
 * A loading-style AlertDialog with a fixed layout that reports cancellation to an ActionListener.
 * The back key and a tap on the layout's root RelativeLayout both call notifyCancel. Back also
 * goes through the default dialog handling, while a tap only notifies.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;

public class CancelableDialog extends AlertDialog {
    private ActionListener cancelListener;

    /**
     * Delegates to the theme constructor with the cancelable_dialog style and then stores the
     * listener; a null listener means cancel events are ignored.
     */
    public CancelableDialog(@NonNull Context context, ActionListener listener) {
        this(context, R.style.cancelable_dialog);
        this.cancelListener = listener;
    }



    private void notifyCancel() {

        if (cancelListener != null) {
            cancelListener.onAction();
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels the dialog if it is cancelable; the listener is notified
        // afterward in either case.
        super.onBackPressed();
        notifyCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = getLayoutInflater().inflate(R.layout.dialog_cancelable, null);
        setContentView(contentView);
        // The cast requires rl_loading_dialog in the layout to be a RelativeLayout.
        RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.rl_loading_dialog);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
            }
        });
    }

    public CancelableDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
