/*
 * Shows a grid of nine VIP privilege cells. Six are marked as unlockable, one is a coming-soon
 * entry, and the last two are filler cells with no icon and white text. Position alone decides
 * each cell's look, and rows are recycled through a holder stored in the view tag.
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

public class VipPrivilegeAdapter extends BaseAdapter{
    private Context context;
    /**
     * Nine titles against seven icons. Indices 7 and 8 have no icon, and getView never reads icons
     * for them.
     */
    private String[] titles={"等级标示","头像边框","会员抽奖","等级礼包","游戏礼包特权","专属客服","敬请期待","无","无"};
    private int[] icons={R.drawable.identy_badge,R.drawable.identy_avatar_icon,R.drawable.identy_turn_table_icon,R.drawable.identy_gift_icon,R.drawable.identy_game_icon,R.drawable.identy_customer_icon,R.drawable.identy_later_icon};

    public VipPrivilegeAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getCount(){
        // The count comes from titles, not icons, so the two filler cells are included.
        return titles.length;
    }

    @Override
    public Object getItem(int i){
        return null;
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        PrivilegeViewHolder holder;

        if(view==null){
            holder=new PrivilegeViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.layout_privilege_item,viewGroup,false);
            holder.iconView=(ImageView)view.findViewById(R.id.privilege_icon);
            holder.titleView=(TextView)view.findViewById(R.id.privilege_name);
            holder.badgeView=(ImageView)view.findViewById(R.id.mark);
            view.setTag(holder);
        }else{
            holder=(PrivilegeViewHolder) view.getTag();
        }

        holder.titleView.setText(titles[i]);

        // Cells 0 to 5 show the unlock badge. From 6 on, the badge is cleared so a recycled view
        // doesn't keep it.
        if (i>= 6) holder.badgeView.setImageDrawable(null);
        else holder.badgeView.setImageResource(R.drawable.vip_unlock_privilege_tips);

        // Cells 7 and 8 get white text and no icon. All other cells take the icon at the same
        // index and dark gray text, so recycled views are always reset.
        if(i>=7){
            holder.titleView.setTextColor(Color.WHITE);
            holder.iconView.setImageDrawable(null);
        }else{
            holder.titleView.setTextColor(context.getResources().getColor(R.color.dark_gray));
            holder.iconView.setImageResource(icons[i]);
        }

        return view;
    }

    private class PrivilegeViewHolder{
        ImageView iconView;
        TextView titleView;
        ImageView badgeView;
    }
}
