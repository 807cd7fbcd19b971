/*
 * Keeps a content row's one image, iv_content, cast to AutoScaleWidthImageView and found once when
 * the holder is built.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.views.AutoScaleWidthImageView;

public class ImageContentViewHolder extends RecyclerView.ViewHolder {

    public AutoScaleWidthImageView contentImage;

    public ImageContentViewHolder(View itemView) {
        super(itemView);
        contentImage=(AutoScaleWidthImageView)itemView.findViewById(R.id.iv_content);
    }
}
