/*
 * Wraps a banner row's inflated view for a RecyclerView adapter; it has no view fields of its own,
 * so binding code goes through the inherited itemView.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class BannerHolder extends RecyclerView.ViewHolder {
    public BannerHolder(View view) {
        super(view);

        ImageView image = (ImageView) view.findViewById(R.id.image);
    }
}
