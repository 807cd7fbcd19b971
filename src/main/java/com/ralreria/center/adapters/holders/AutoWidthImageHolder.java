/*
 * Caches the AutoScaleWidthImageView under R.id.grid_photo, so an adapter can bind one picture per
 * row without searching the view tree again.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.views.AutoScaleWidthImageView;

public class AutoWidthImageHolder extends RecyclerView.ViewHolder {
    public AutoScaleWidthImageView photoImage;

    public AutoWidthImageHolder(View itemView) {
        super(itemView);

        photoImage = (AutoScaleWidthImageView) itemView.findViewById(R.id.grid_photo);
    }
}
