/*
 * Inflates the same layout as the received-gifts list and runs ViewInjector on it, without loading
 * or binding any data.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;

import com.ralreria.center.ioc.ViewInjector;

public class UserGiftBookFrag extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_gift_got, container, false);
        // The inflated view and this fragment are passed to ViewInjector before the view is
        // returned.
        ViewInjector.injectView(view, this);
        return view;
    }

}
