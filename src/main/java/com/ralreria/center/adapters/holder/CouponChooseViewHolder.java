/*
 * Caches a selectable coupon row's title, condition, time and choice-icon views, looked up once
 * when the holder is built.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class CouponChooseViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView conditionText;
    public TextView timeText;
    public ImageView chooseIcon;

    public CouponChooseViewHolder(View itemView) {
        super(itemView);
        // Reads the same three text ids that CouponViewHolder reads.
        title = (TextView) itemView.findViewById(R.id.tv_lq);
        conditionText = (TextView) itemView.findViewById(R.id.tv_lq_js);
        timeText = (TextView) itemView.findViewById(R.id.tv_lq_time);
        chooseIcon = (ImageView) itemView.findViewById(R.id.iv_choose_coupon);
    }
}
