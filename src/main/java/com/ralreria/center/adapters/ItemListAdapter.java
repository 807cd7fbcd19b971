/*
 * Shows one app name per row from a list of app entries, reusing rows through a holder kept in
 * each row's tag.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.model.AppGame;

import java.util.List;

public class ItemListAdapter extends BaseAdapter{
    private Context context;
    private List<AppGame> items;
    private ItemViewHolder holder;


    public ItemListAdapter(Context context,List<AppGame> items){
        this.context=context;
        this.items=items;
    }

    /**
     * Only swaps the list reference. The caller has to notify the adapter before the rows show the
     * new list.
     */
    public void setItems(List<AppGame> items){
        this.items=items;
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
    public View getView(int position, View convertView, ViewGroup parent){
        if(convertView==null){
            holder=new ItemViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_app_item,parent,false);
            holder.titleView=(TextView)convertView.findViewById(R.id.app_title);
            convertView.setTag(holder);
        }else{
            holder=(ItemViewHolder) convertView.getTag();
        }

        // Only the app name is bound. The row's text is replaced on every call, so recycled rows
        // never keep an old title.
        holder.titleView.setText(items.get(position).getAppName());

        return convertView;
    }

    private class ItemViewHolder{
        TextView titleView;
    }
}
