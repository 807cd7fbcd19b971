/*
 * Shows a fixed VIP benefit table as a flat sequence of text cells, one TextView per entry, with
 * row views recycled through a holder kept in each view's tag.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * VIP与等级适配器
 */
public class VipLevelAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * Reassigned at the start of every getView call, so it only holds the holder of the row being
     * bound.
     */
    private ViewHolder holder;
    /**
     * A row-major table with three cells per row: a header row, then twelve VIP levels, each with
     * its coin bonus and monthly card allowance. Position p is row p / 3 and column p % 3;
     * position 7 is row 2, column 1, the coin bonus for VIP2. The cells line up only in a
     * three-column grid.
     */
    private String[] levels = {
            "VIP等级", "金币加成", "补签卡",
            "VIP1", "金币获得+1", "X",
            "VIP2", "金币获得+2", "X",
            "VIP3", "金币获得+3", "X",
            "VIP4", "金币获得+4", "X",
            "VIP5", "金币获得+5", "X",
            "VIP6", "金币获得+6", "X",
            "VIP7", "金币获得+7", "5张/月",
            "VIP8", "金币获得+8", "6张/月",
            "VIP9", "金币获得+9", "7张/月",
            "VIP10", "金币获得+10", "8张/月",
            "VIP11", "金币获得+11", "9张/月",
            "VIP12", "金币获得+12", "10张/月"
    };

    public VipLevelAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // 39 cells: 3 header cells plus 12 rows of 3.
        return levels.length;
    }

    @Override
    public Object getItem(int position) {
        return levels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            // 将layout xml转换成View对象(实例化出来)
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_vip_level, parent, false);

            holder.labelView = (TextView) convertView.findViewById(R.id.tvLabel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //根据holder中存放的View实例填充数据
        holder.labelView.setText(levels[position]);

        return convertView;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
