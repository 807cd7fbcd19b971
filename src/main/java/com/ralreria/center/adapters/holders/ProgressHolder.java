/*
 * Caches a progress row's root view, its icon, its title, subtitle, status and count texts, and a
 * ProgressBar, so an adapter can show each item's progress and react to taps on the whole row.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreria.center.R;

public class ProgressHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;
    public TextView countText;
    public ProgressBar progressBar;

    public ProgressHolder(View itemView) {
        super(itemView);

        // rootView is the same object as itemView; the other fields come from the progress_ ids
        // and from status_text, count_text and progress_bar.
        this.rootView = itemView;
        iconImage = (ImageView) itemView.findViewById(R.id.progress_icon);
        titleText = (TextView) itemView.findViewById(R.id.progress_title);
        subtitleText = (TextView) itemView.findViewById(R.id.progress_subtitle);
        statusText = (TextView) itemView.findViewById(R.id.status_text);
        countText = (TextView) itemView.findViewById(R.id.count_text);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }
}
