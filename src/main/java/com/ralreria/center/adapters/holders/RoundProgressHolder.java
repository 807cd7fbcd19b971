/*
 * Caches a task row's root view, icon, status image, title and subtitle and a RoundProgressBar,
 * for an adapter that shows each task's progress.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.RoundProgressBar;

public class RoundProgressHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView iconImage;
    public ImageView statusImage;
    public TextView titleText;
    public TextView subtitleText;
    /**
     * roundProgress must be a RoundProgressBar under R.id.round_progress, or the cast throws
     * ClassCastException when the holder is built.
     */
    public RoundProgressBar roundProgress;

    public RoundProgressHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        iconImage = (ImageView) itemView.findViewById(R.id.task_icon);
        statusImage = (ImageView) itemView.findViewById(R.id.status_image);
        titleText = (TextView) itemView.findViewById(R.id.task_title);
        subtitleText = (TextView) itemView.findViewById(R.id.task_subtitle);
        roundProgress = (RoundProgressBar) itemView.findViewById(R.id.round_progress);
    }
}
