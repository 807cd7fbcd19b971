/*
 * Caches a list row's icon, title, subtitle and container layout for adapter binding.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

public class ListRowHolder extends RecyclerView.ViewHolder {
    public TextView titleText, subtitleText;
    public ImageView iconImage;
    public LinearLayout rowLayout;

    public ListRowHolder(View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(R.id.row_icon);
        titleText = (TextView) itemView.findViewById(R.id.row_title);
        subtitleText = (TextView) itemView.findViewById(R.id.row_subtitle);
        // rowLayout is found under R.id.footer_layout, and the view there must be a LinearLayout,
        // or the cast throws ClassCastException when the holder is created.
        rowLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);

    }
}
