/*
 * Caches a game-activity row's large picture, title and validity text for a RecyclerView adapter,
 * each found once by id.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class GameActivityViewHolder extends RecyclerView.ViewHolder {
    /**
     * Hides the inherited itemView field. The constructor sets it to the same view it passes to
     * super, so both names refer to one object.
     */
    public View itemView;
    public ImageView bigPicImage;
    public TextView titleText;
    public TextView validateText;

    public GameActivityViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        bigPicImage = (ImageView) itemView.findViewById(R.id.gameact_frag_item_bigpic_iv);
        titleText = (TextView) itemView.findViewById(R.id.gameact_frag_item_title_tv);
        validateText = (TextView) itemView.findViewById(R.id.gameact_frag_item_validate_tv);
    }
}
