/*
 * Supplies a fixed list of twelve crown icons with matching labels from VIP1 to VIP12 to an
 * AdapterView. getView inflates a row layout only when no recycled view is given, caches its three
 * child views in a holder stored as the view's tag, then fills the icon, label and divider for the
 * requested position.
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

public class VipCrownAdapter extends BaseAdapter {
    /**
     * Parallel to vipLabels: getView reads both arrays at the same position, while getCount uses
     * only the label array, so both must keep the same length.
     */
    private int[] crownIcons = new int[] {
            R.drawable.crown_01,
            R.drawable.crown_02,
            R.drawable.crown_03,
            R.drawable.crown_04,
            R.drawable.crown_05,
            R.drawable.crown_06,
            R.drawable.crown_07,
            R.drawable.crown_08,
            R.drawable.crown_09,
            R.drawable.crown_10,
            R.drawable.crown_11,
            R.drawable.crown_12
    };
    private String[] vipLabels = new String[]{"VIP1", "VIP2", "VIP3", "VIP4", "VIP5", "VIP6",
            "VIP7", "VIP8", "VIP9", "VIP10", "VIP11", "VIP12"};
    private Context context;

    /**
     * Shared across calls and overwritten on every getView, so it holds no per-row state between
     * calls.
     */
    private CrownViewHolder viewHolder;

    public VipCrownAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return vipLabels.length;
    }

    @Override
    public Object getItem(int i) {
        return vipLabels[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            viewHolder = new CrownViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_head_border_grid, parent, false);
            viewHolder.headImage = convertView.findViewById(R.id.item_head_iv);
            viewHolder.vipText = convertView.findViewById(R.id.item_vip_tv);
            viewHolder.divider = convertView.findViewById(R.id.item_grid_divider);
            // Storing the holder as the tag lets later calls on a recycled view skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (CrownViewHolder) convertView.getTag();
        }

        // Set on every call because a recycled view still shows whatever crown it was last given.
        viewHolder.headImage.setImageDrawable(ContextCompat.getDrawable(context, crownIcons[position]));
        viewHolder.vipText.setText(vipLabels[position]);
        // Hides the divider at every third item, for example position 5, since (5 + 1) % 3 == 0;
        // the else branch restores visibility that a recycled view may have lost.
        if(position==2 || position==5 || position==8 || position==11) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class CrownViewHolder {
        ImageView headImage;
        ImageView divider;
        TextView vipText;
    }
}
