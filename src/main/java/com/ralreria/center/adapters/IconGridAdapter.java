/*
 * Shows a fixed grid of twelve VIP tier icons. Each cell shows its icon over a background chosen
 * by the tier group of its position. Rows are recycled through a holder stored in the view tag.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralreria.center.R;

public class IconGridAdapter extends BaseAdapter{
    private Context context;
    /**
     * Ordered in four groups of three: bronze and silver, gold, diamond, and star. getView's
     * background switch depends on this exact order and count.
     */
    private int[] iconIds={
            R.drawable.icon_vip_bronze,R.drawable.icon_vip_silver_1,R.drawable.icon_vip_silver_2,
            R.drawable.icon_vip_gold_1,R.drawable.icon_vip_gold_2,R.drawable.icon_vip_gold_3,
            R.drawable.icon_vip_diamond_1,R.drawable.icon_vip_diamond_2,R.drawable.icon_vip_diamond_3,
            R.drawable.icon_vip_star_1,R.drawable.icon_vip_star_2,R.drawable.icon_vip_star_3};
    private IconViewHolder holder;
    public IconGridAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getCount(){
        return iconIds.length;
    }

    @Override
    public Object getItem(int position){
        // Returns the drawable resource id, boxed as an Integer.
        return iconIds[position];
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView==null){
            holder=new IconViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.layout_grid_item,parent,false);
            holder.iconView=(ImageView)convertView.findViewById(R.id.grid_icon);
            convertView.setTag(holder);
        }else{
            // The recycled row's holder is reused, so both the icon and the background are set
            // again below for every position.
            holder=(IconViewHolder)convertView.getTag();
        }

        holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,iconIds[position]));

        // Positions map to backgrounds in blocks of three. For example, position 4 falls in 3 to 5
        // and gets the gold background, and position 10 gets the star background. All twelve
        // positions are covered.
        switch(position){
            case 0:
            case 1:
            case 2:
                holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_bg_rectangle_round));
                break;

            case 3:
            case 4:
            case 5:
                holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_bg_gold_round));
                break;

            case 6:
            case 7:
            case 8:
                holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_bg_diamond_round));
                break;

            case 9:
            case 10:
            case 11:
                holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_bg_star_round));
                break;
        }

        return convertView;
    }

    private class IconViewHolder{
        ImageView iconView;
    }
}
