/*
 * Feeds a grid of nine fixed privilege cells from two parallel arrays: labels gives each cell's
 * text and levelIcons its icon, both indexed by grid position. getView inflates a cell only when
 * no recycled view is offered, keeps its three child views in a GridViewHolder stored as the
 * view's tag, and on every call rewrites the text, text colour, icon and badge. That full rewrite
 * is what stops a recycled cell from showing the previous position's state.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class VipCenterGridAdapter extends BaseAdapter {
    private Context context;
    private String[] labels = {
            "等级标示", "头像边框", "会员抽奖", "等级礼包",
            "游戏礼包特权", "金币特权", "专属客服", "敬请期待", "无"
    };
    /**
     * Holds one entry fewer than labels, so the last label's cell never reads this array.
     */
    private int[] levelIcons = {
            R.drawable.level_mark_1, R.drawable.member_2, R.drawable.member_3,
            R.drawable.member_8, R.drawable.member_5, R.drawable.member_8,
            R.drawable.member_7, R.drawable.member_6
    };

    public VipCenterGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Nine cells, positions 0 to 8.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_center_grid, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon_iv);
            holder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.levelRequire = (ImageView) convertView.findViewById(R.id.item_level_require);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        holder.name.setText(labels[position]);
        // Positions 7 and 8 get no requirement badge, while positions 0 to 6 show member_10.
        if (position >= 7) {
            holder.levelRequire.setImageDrawable(null);
        } else {
            holder.levelRequire.setImageResource(R.drawable.member_10);
        }
        // Position 8 is the only index past the end of levelIcons (length 8), so it must skip the
        // icon lookup and clear the image instead.
        if (position == 8) {//无
            holder.name.setTextColor(Color.WHITE);
            holder.icon.setImageDrawable(null);
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.wordblack));
            holder.icon.setImageResource(levelIcons[position]);
        }
        return convertView;
    }

    private class GridViewHolder {
        ImageView icon;
        TextView name;
        ImageView levelRequire;
    }
}
