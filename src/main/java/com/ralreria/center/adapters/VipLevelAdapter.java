/*
 * Lists twelve fixed VIP levels, pairing each label with the icon at the same index. Every third
 * level is shown without its badge.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class VipLevelAdapter extends BaseAdapter {

    private Context context;
    /**
     * Overwritten on each getView call; it only ever refers to the row being bound at that moment.
     */
    private VipViewHolder holder;

    /**
     * Must stay in the same order and length as vipLabels, because getView indexes both arrays by
     * position while getCount uses only vipLabels.length.
     */
    private int[] vipIcons = {
            R.drawable.vip_icon_1,
            R.drawable.vip_icon_2,
            R.drawable.vip_icon_3,
            R.drawable.vip_icon_4,
            R.drawable.vip_icon_5,
            R.drawable.vip_icon_6,
            R.drawable.vip_icon_7,
            R.drawable.vip_icon_8,
            R.drawable.vip_icon_9,
            R.drawable.vip_icon_10,
            R.drawable.vip_icon_11,
            R.drawable.vip_icon_12
    };

    private String[] vipLabels = {
        "VIP1", "VIP2", "VIP3", "VIP4", "VIP5", "VIP6", "VIP7", "VIP8", "VIP9", "VIP10", "VIP11", "VIP12"
    };

    public VipLevelAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always 12 here, so the row count comes from the labels alone.
        return vipLabels.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string; the icon can only be reached by position.
        return vipLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new VipViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_dialog_list, parent, false);

            holder.icon = (ImageView) convertView.findViewById(R.id.item_vip_icon);
            holder.label = (TextView) convertView.findViewById(R.id.item_vip_label);
            holder.badge = (ImageView) convertView.findViewById(R.id.item_vip_flag);

            convertView.setTag(holder);
        } else {
            holder = (VipViewHolder) convertView.getTag();
        }

        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, vipIcons[position]));
        holder.label.setText(vipLabels[position]);
        // Positions 2, 5, 8 and 11 are VIP3, VIP6, VIP9 and VIP12, so every third level hides its
        // badge; INVISIBLE keeps the badge's space, so labels stay aligned.
        if (position == 2 || position == 5 || position == 8 || position == 11) {
            holder.badge.setVisibility(View.INVISIBLE);
        } else {
            // The badge is reset explicitly because a recycled row may have come from a
            // hidden-badge position.
            holder.badge.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private class VipViewHolder {
        ImageView icon;
        TextView label;
        ImageView badge;
    }
}
