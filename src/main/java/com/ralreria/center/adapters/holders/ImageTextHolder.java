/*
 * Caches a thumbnail row's title, subtitle and price texts and its image for adapter binding.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class ImageTextHolder extends RecyclerView.ViewHolder {

    public TextView titleText, subtitleText, priceText;
    public ImageView coverImage;

    public ImageTextHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.title_text);
        subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
        priceText = (TextView) itemView.findViewById(R.id.price_text);
        // The coverImage field is found under R.id.thumb_image, not under cover_image as in
        // DetailHolder.
        coverImage = (ImageView) itemView.findViewById(R.id.thumb_image);
    }
}
