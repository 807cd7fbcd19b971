/*
 * Shows a single-choice list of strings in which at most one row, the selected position, is drawn
 * with the selected icon and highlight color. Every other row is drawn unselected, so the rows
 * keep the state stored in the adapter.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

import java.util.List;

public class SelectableListAdapter extends BaseAdapter{
    private Context context;
    private List<String> items;
    /**
     * -1 means nothing is selected, since no row has that position.
     */
    private int selectedPosition=-1;

    public SelectableListAdapter(Context context,List<String> items){
        this.context=context;
        this.items=items;
    }

    /**
     * Only stores the index. Rows on screen change only when getView runs again.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition=position;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        String item=items.get(position);

        // No holder is used. The two child views are looked up on every call, whether the row is
        // new or recycled.
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_single_choice, parent, false);
        }

        ImageView choiceView=(ImageView)convertView.findViewById(R.id.choice_symbol);
        TextView titleView=(TextView)convertView.findViewById(R.id.item_title);

        // Both branches set the icon and the color, so a recycled row never keeps the look of its
        // previous position.
        if(selectedPosition==position){
            choiceView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round_selected));
            titleView.setTextColor(context.getResources().getColor(R.color.sakura));
        }else{
            choiceView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_round));
            titleView.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }

        titleView.setText(item);
        return convertView;
    }
}
