/*
 * Shows a gift's contents in one text view, one item per line. The gift comes from the fragment
 * arguments once the activity exists, after onCreateView has injected the view.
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

public class ActGiftContFrag extends Fragment {

    @ViewById(R.id.tv_act_giftcont)
    public TextView mGiftCont;

    private Activity mContent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContent = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_act_gift_cont, container, false);
        ViewInjector.injectView(view, this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects a serialized AppGift under key "2". A missing bundle or entry ends in a
        // NullPointerException.
        AppGift gift = (AppGift) getArguments().getSerializable("2");
        // ASCII and full-width commas, the enumeration comma and the full-width semicolon each
        // become a newline, so "a,b；c" shows as three lines.
        mGiftCont.setText(gift.getGiftCont().replace(",", "\n").replace("，", "\n").replace("、", "\n").replace("；", "\n"));
    }


}
