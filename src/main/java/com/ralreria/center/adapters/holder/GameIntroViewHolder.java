/*
 * Keeps the single recommendation image of a game intro row, looked up by id once when the holder
 * is created.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class GameIntroViewHolder extends RecyclerView.ViewHolder {

    public ImageView recommendImage;

    public GameIntroViewHolder(View itemView) {
        super(itemView);
        recommendImage = (ImageView) itemView.findViewById(R.id.frag_actgame_intro_rec_item);
    }
}
