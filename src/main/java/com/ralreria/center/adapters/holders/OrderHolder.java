/*
 * Caches an order row's root view, its icon, and its title, subtitle, price, date and count texts,
 * so an adapter can fill one order per position and attach listeners to the whole row.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class OrderHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView iconImage;
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView priceText;
    public TextView countText;

    public OrderHolder(View itemView) {
        super(itemView);

        // rootView is the same object as itemView.
        this.rootView = itemView;
        // Each id is searched once in itemView's tree, and every later bind reuses these
        // references.
        iconImage = (ImageView) itemView.findViewById(R.id.order_icon);
        titleText = (TextView) itemView.findViewById(R.id.order_title);
        subtitleText = (TextView) itemView.findViewById(R.id.order_subtitle);
        priceText = (TextView) itemView.findViewById(R.id.order_price_text);
        dateText = (TextView) itemView.findViewById(R.id.order_date_text);
        TextView hintText = (TextView) itemView.findViewById(R.id.hint_text);
        countText = (TextView) itemView.findViewById(R.id.order_count_text);
    }
}
