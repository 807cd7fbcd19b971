/*
 * Base for the app's custom dialogs. onCreate inflates the layout that the subclass names in
 * getLayoutId, lets ViewInjector fill the annotated view fields, sets the layout as content and
 * then calls initViews. Subclasses can therefore use their injected fields only from initViews
 * onward.
 */
package com.ralreria.center.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewInjector;

/**
 * 搭建尼玛的界面
 */
public abstract class BaseDialog extends AlertDialog {
    protected Context context;

    /**
     * Without an explicit theme the dialog uses the DialogFullScreen style.
     */
    public BaseDialog(Context context) {
        this(context, R.style.DialogFullScreen);
    }

    public BaseDialog(Context context, int theme){
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getLayoutInflater().inflate(getLayoutId(),null);
        ViewInjector.injectView(contentView,this);
        setContentView(contentView);
        initViews(contentView);
    }

    public abstract void initViews(View view);

    public abstract int getLayoutId();



}
