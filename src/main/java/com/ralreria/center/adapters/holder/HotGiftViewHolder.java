/*
 * Caches a hot-gift row: a sign image, the gift icon, name, cost and a RoundProgressBar, all
 * looked up once in the constructor.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.RoundProgressBar;

public class HotGiftViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public copy of the row view, set to the same object as the inherited itemView.
     */
    public View itemView;
    public ImageView signIcon;
    public ImageView giftIcon;
    public TextView name;
    public TextView cost;
    public RoundProgressBar progressBar;

    public HotGiftViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        signIcon = (ImageView) itemView.findViewById(R.id.frag_home_hotgift_item_sign);
        // This id uses the frag_gift_list prefix while its siblings use frag_home_hotgift, so the
        // row layout must define ids from both groups.
        giftIcon = (ImageView) itemView.findViewById(R.id.frag_gift_list_item_gift_icon);
        name = (TextView) itemView.findViewById(R.id.frag_home_hotgift_item_name);
        cost = (TextView) itemView.findViewById(R.id.frag_home_hotgift_item_cost);
        // Cast to the app's RoundProgressBar, so the view under this id must be of that type.
        progressBar = (RoundProgressBar) itemView.findViewById(R.id.roundProgressBar);
    }
}
