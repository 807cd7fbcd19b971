/*
 * Base for fragments that inflate their root view once and reuse it. onCreateView stores the class
 * name in TAG and, only on the first call, inflates through initRootView and injects annotated
 * views. It then runs initData and initChildrenViews on every call, so both hooks see bound views.
 * context holds the host activity from attach until onDestroy clears it, just before destoryData
 * runs.
 */
package com.ralreria.center.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.util.LogUtil;

public abstract class BaseFragment extends Fragment {

    private View mView;
    /**
     * Static, so it holds the class name of whichever fragment last created its view.
     */
    public static String TAG;
    /**
     * Stays null if the attached context is not an Activity.
     */
    public Activity context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log("BaseFragment", "onActivityCreated");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.context = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("BaseFragment", "onCreate");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        if (mView == null) {
            LogUtil.log("BaseFragment", "onCreateView");
            mView = initRootView(inflater);
            ViewInjector.injectView(mView, this);
        }
        initData();
        initChildrenViews();
        return mView;
    }

    @Override
    public void onDestroy() {
        context = null;
        destoryData();
        super.onDestroy();
    }

    public abstract View initRootView(LayoutInflater inflater);

    public void initData() {

    }

    protected void initChildrenViews() {

    }

    protected void destoryData() {

    }

}
