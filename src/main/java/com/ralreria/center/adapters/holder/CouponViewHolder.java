/*
 * Caches a coupon row's title, condition, time, use label and status icon, so a binding adapter
 * can set them without repeated lookups.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView conditionText;
    public TextView timeText;
    public TextView useButton;
    public ImageView statusIcon;

    public CouponViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_lq);
        conditionText = (TextView) itemView.findViewById(R.id.tv_lq_js);
        timeText = (TextView) itemView.findViewById(R.id.tv_lq_time);
        // The use control is kept as a TextView, and any click handling has to be attached by
        // whoever binds the row.
        useButton = (TextView) itemView.findViewById(R.id.tv_use);
        statusIcon = (ImageView) itemView.findViewById(R.id.iv_kgq);
    }
}
