/*
 * Caches the single ImageView of an image-only row, found under R.id.preview_image, for an adapter
 * to load pictures into.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class ImageOnlyHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;

    public ImageOnlyHolder(View itemView) {
        super(itemView);

        iconImage = (ImageView) itemView.findViewById(R.id.preview_image);
    }
}
