/*
 * Caches a claimed-gift row: game icon, game and gift names, deadline, activation code, a copy
 * label and the gift content, each found once by id.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class GotGiftViewHolder extends RecyclerView.ViewHolder {
    /**
     * Hides the inherited itemView field with a public copy set to the same row view.
     */
    public View itemView;
    public ImageView icon;
    public TextView gameName;
    public TextView giftName;
    public TextView deadline;
    public TextView activeCode;
    public TextView copyText;
    public TextView contentText;

    public GotGiftViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        icon = (ImageView) itemView.findViewById(R.id.frag_gift_got_item_icon);
        gameName = (TextView) itemView.findViewById(R.id.frag_gift_got_game_name);
        giftName = (TextView) itemView.findViewById(R.id.frag_gift_got_gift_name);
        deadline = (TextView) itemView.findViewById(R.id.frag_gift_got_item_deadline);
        // The activation code and the copy label are separate TextViews, so tying a tap on
        // copyText to the code's text is left to the binder.
        activeCode = (TextView) itemView.findViewById(R.id.active_code_tv);
        copyText = (TextView) itemView.findViewById(R.id.copy_tv);
        contentText = (TextView) itemView.findViewById(R.id.gift_content_tv);
    }
}
