/*
 * Draws a fixed seven-day reward strip: each cell shows a day label, a reward amount and an icon
 * that is checked or unchecked depending on how many days are already done. The owner passes the
 * day count in the constructor or setCurrentDay, and getView picks each cell's icon by comparing
 * the cell index with that count.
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

public class DayRewardAdapter extends BaseAdapter{
    private Context context;
    /**
     * Number of days already checked, from 0 to 7. Cells with an index lower than this value get
     * the checked icon.
     */
    private int currentDay;
    /**
     * Parallel to dayRewards: index i of each array describes cell i, and both must keep seven
     * entries to match getCount.
     */
    private String[] dayTitles={"第1天","第2天","第3天","第4天","第5天","第6天","第7天"};
    private String[] dayRewards={"+2","+3","+4","+6","+7","+8","+10"};
    private DayRewardViewHolder holder;

    public DayRewardAdapter(Context context,int currentDay){
        this.context=context;
        this.currentDay=currentDay;
    }

    /**
     * Only stores the value. Cells already on screen keep their icons until getView runs for them
     * again.
     */
    public void setCurrentDay(int currentDay){
        this.currentDay=currentDay;
    }

    @Override
    public int getCount(){
        // Fixed at seven to match the two label arrays. Indexing past them in getView would throw.
        return 7;
    }

    @Override
    public Object getItem(int i){
        // Cells carry no data object. Everything is drawn from the arrays and currentDay.
        return null;
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup){
        // The holder field is overwritten on each call. It only ever points at the holder of the
        // row being bound.
        if(view==null){
            holder=new DayRewardViewHolder();
            view=LayoutInflater.from(context).inflate(R.layout.layout_grid_item2,viewGroup,false);
            holder.titleView=(TextView)view.findViewById(R.id.title);
            holder.iconView=(ImageView)view.findViewById(R.id.icon);
            holder.valueView=(TextView)view.findViewById(R.id.value);
            view.setTag(holder);
        }else{
            holder=(DayRewardViewHolder)view.getTag();
        }

        holder.titleView.setText(dayTitles[i]);
        holder.valueView.setText(dayRewards[i]);

        // Each case d from 1 to 7 checks indices up to d-1. For example, currentDay 3 checks cells
        // 0, 1 and 2 and leaves 3 to 6 unchecked, and 0 leaves all seven unchecked. Any other
        // value matches no case, so this call sets no icon.
        switch(currentDay){
            case 0:
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                break;

            case 1:
                if(i<=0) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 2:
                if(i<=1) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 3:
                if(i<=2) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 4:
                if(i<=3) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 5:
                if(i<=4) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 6:
                if(i<=5) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;

            case 7:
                if(i<=6) {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_checked));
                }else {
                    holder.iconView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.day_uncheck));
                }
                break;
        }

        return view;
    }

    private class DayRewardViewHolder{
        TextView titleView;
        ImageView iconView;
        TextView valueView;
    }
}
