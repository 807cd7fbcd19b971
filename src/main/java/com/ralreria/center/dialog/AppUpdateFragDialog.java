/*
 * Offers an app update as a DialogFragment. newInstance packs the update text and download URL
 * into the fragment arguments, onCreateDialog reads them back and builds an AlertDialog from a
 * custom layout, and onStart sets the window width. The host activity must implement
 * UpdateListener, which onAttach checks. The host receives the URL when confirm is pressed, while
 * the underlined cancel link only dismisses.
 */
package com.ralreria.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * 程序提示更新的对话框
 */
public class AppUpdateFragDialog extends DialogFragment {
    private UpdateListener listener;

    /**
     * The values go into the fragment arguments rather than fields, so they survive recreation of
     * the fragment; the keys must match those read in onCreateDialog.
     */
    public static AppUpdateFragDialog newInstance(String updateDetail, String url){
        AppUpdateFragDialog dialog = new AppUpdateFragDialog();
        Bundle bundle = new Bundle();
        bundle.putString("updateDetails", updateDetail);
        bundle.putString("appUrl", url);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException unless the attaching context implements
        // UpdateListener, so listener is set before the dialog is built.
        if (context instanceof UpdateListener) {
            this.listener = (UpdateListener) context;
        } else {
            throw new RuntimeException(context.toString() + "must implement AppUpdate");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url;
        final String details;
        Bundle bundle = getArguments();
        // Without arguments both values stay null: the details view keeps the layout's text, and
        // the confirm button does nothing.
        if (bundle != null) {
            details = bundle.getString("updateDetails");
            url = bundle.getString("appUrl");
        } else {
            details = null;
            url = null;
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_update,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        final AlertDialog dlg = builder.create();

        if(details != null)
            ((TextView) view.findViewById(R.id.textview_update_details)).setText(details);

        TextView confirmButton = (TextView) view.findViewById(R.id.btn_update_dialog_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only passes the URL to the host; the dialog itself stays open.
                if(listener != null && url != null){
                    listener.download(url);
                }

            }
        });
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_update_dialog_cancel);
        // Paint.setFlags replaces every paint flag with the underline flag alone, which is why
        // antialiasing is switched back on in the next line.
        cancelButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelButton.getPaint().setAntiAlias(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when no dialog has been created, and in that case the window is not
        // sized.
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = dialog.getWindow();
            // The width is 75% of the screen width in pixels, truncated, so a 1080-pixel screen
            // gives 810. This runs in onStart so that the dialog window already exists when its
            // layout is set.
            int x = (int) (metrics.widthPixels * 0.75);
            window.setLayout(x , ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    public interface UpdateListener {
        void download(String url);
    }


}
