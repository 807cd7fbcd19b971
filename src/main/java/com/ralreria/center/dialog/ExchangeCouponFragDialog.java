/*
 * Collects a coupon code in a DialogFragment and passes it to the host activity, which must
 * implement CouponListener (checked in onAttach). Confirm rejects empty input with a toast;
 * otherwise it passes the text to exchange and dismisses. Cancel only dismisses. onDestroy drops
 * the listener so the fragment no longer holds a reference to the host.
 */
package com.ralreria.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.util.ToastUtil;

/**
 * 兑换优惠券的Fragment对话框
 */
public class ExchangeCouponFragDialog extends DialogFragment {
    private CouponListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CouponListener) {
            listener = (CouponListener) context;
        } else {
            // Fails fast so the dialog never runs without a receiver for the code.
            throw new RuntimeException(context.toString() + "must implement CallBack");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_exchange_coupon, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        final AlertDialog dialog = builder.create();

        TextView confirmButton = (TextView) v.findViewById(R.id.btn_coupon_dialog_submit);
        TextView cancelButton = (TextView) v.findViewById(R.id.btn_coupon_dialog_cancel);
        final EditText couponInput = (EditText) v.findViewById(R.id.et_coupon_dialog_code);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty rejects only zero-length text, so an entry of spaces is passed
                // on as typed, without trimming.
                if (TextUtils.isEmpty(couponInput.getText())) {
                    ToastUtil.showToast(getActivity(), getResources().getString(R.string.enter_coupon), Toast.LENGTH_SHORT);
                } else {
                    // dialog is a final local assigned above, so only listener can be null here,
                    // for example after onDestroy; in that case the press does nothing and the
                    // dialog stays open.
                    if (listener != null && dialog != null) {
                        listener.exchange(couponInput.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with onAttach, which sets the listener again when the fragment is reattached.
        listener = null;
    }

    public interface CouponListener {
        void exchange(String code);
    }

}
