/*
 * Caches the three text views of a dated coupon row, found once by id when the holder is
 * constructed. Its ids carry a _date suffix, so they differ from the tv_lq ids used by the other
 * coupon holders.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;

public class CouponDateViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText;
    public TextView conditionDateText;
    public TextView timeDateText;

    public CouponDateViewHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.tv_lq_date);
        conditionDateText = (TextView) itemView.findViewById(R.id.tv_lq_js_date);
        timeDateText = (TextView) itemView.findViewById(R.id.tv_lq_time_date);
    }
}
