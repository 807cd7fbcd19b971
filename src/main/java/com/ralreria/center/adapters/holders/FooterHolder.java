/*
 * Keeps a footer row's root view together with its icon, title and subtitle, so an adapter can
 * attach listeners to the whole row and fill its parts.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class FooterHolder extends RecyclerView.ViewHolder {
    public View rowView;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView iconImage;

    public FooterHolder(View view) {
        super(view);
        // rowView is the same object as the inherited itemView.
        this.rowView = view;
        iconImage = (ImageView) view.findViewById(R.id.footer_icon);
        titleText = (TextView) view.findViewById(R.id.footer_title);
        subtitleText = (TextView) view.findViewById(R.id.footer_subtitle);
    }
}
