/*
 * Caches a detail row's title, subtitle, price and date texts and its cover image, each found once
 * by id in the inflated item, so an adapter can bind them per position.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class DetailHolder extends RecyclerView.ViewHolder {

    public TextView titleText, subtitleText, priceText, dateText;
    public ImageView coverImage;

    /**
     * A missing id leaves that field null instead of failing here.
     */
    public DetailHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.title_text);
        subtitleText = (TextView) itemView.findViewById(R.id.subtitle_text);
        priceText = (TextView) itemView.findViewById(R.id.price_text);
        dateText = (TextView) itemView.findViewById(R.id.date_text);
        coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
    }
}
