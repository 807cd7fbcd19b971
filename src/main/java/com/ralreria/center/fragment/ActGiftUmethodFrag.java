/*
 * Shows a gift's usage instructions and validity period in two text views. Annotated views are
 * bound when the layout is inflated, and the gift is read from the arguments only once the
 * activity exists, so both views are filled after injection.
 */
package com.ralreria.center.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.AppGift;

public class ActGiftUmethodFrag extends Fragment {

    @ViewById(R.id.tv_act_gift_usermethod)
    public TextView mUserMethod;

    @ViewById(R.id.tv_act_gift_validity)
    public TextView mValidity;

    private Activity mContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContent = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_gift_usermethod, container, false);
        ViewInjector.injectView(view, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must put an AppGift under key "2". A missing bundle or entry fails with a
        // NullPointerException on the next line.
        AppGift gift = (AppGift) getArguments().getSerializable("2");
        mUserMethod.setText(gift.getGiftUsingIntro());
        mValidity.setText(gift.getGiftDeadLine());
    }

}
