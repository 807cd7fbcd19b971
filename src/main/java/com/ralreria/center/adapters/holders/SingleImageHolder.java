/*
 * Caches one ImageView from R.id.icon_image; the only difference from ImageOnlyHolder is the id it
 * reads.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class SingleImageHolder extends RecyclerView.ViewHolder {

    public ImageView iconImage;

    public SingleImageHolder(View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(R.id.icon_image);
    }

}
