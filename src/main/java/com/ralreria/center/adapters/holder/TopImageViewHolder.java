/*
 * Keeps the one header image of a top row, found under iv_top once when the holder is built.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class TopImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView topImage;

    public TopImageViewHolder(View itemView) {
        super(itemView);
        topImage=(ImageView)itemView.findViewById(R.id.iv_top);
    }
}
