/*
 * Holds an empty-state row and keeps its one image view, recview_default_empty_iv, found once at
 * construction.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public ImageView emptyImage;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        emptyImage = (ImageView) itemView.findViewById(R.id.recview_default_empty_iv);
    }
}
