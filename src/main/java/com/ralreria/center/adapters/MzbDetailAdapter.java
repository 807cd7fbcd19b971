/*
 * Lists AdInfo records in a ListView, one row per record showing name, time and a signed, coloured
 * amount, with row views reused through a holder kept in each view's tag.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.bean.AdInfo;

import java.util.List;

public class MzbDetailAdapter extends BaseAdapter {
    private Context context;
    private List<AdInfo> items;
    class DetailViewHolder {
        TextView nameText;
        TextView timeText;
        TextView moneyText;
    }
    public MzbDetailAdapter(Context context, List<AdInfo> ads){
        this.context=context;
        this.items=ads;
    }
    @Override
    public int getCount() {
        // The list given at construction must not be null, because size is read from it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if(convertView==null){
            holder= new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mzb_detail,parent,false);
            holder.nameText=(TextView)convertView.findViewById(R.id.item_name_tv);
            holder.timeText=(TextView)convertView.findViewById(R.id.item_time_tv);
            holder.moneyText=(TextView)convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        }else {
            holder= (DetailViewHolder) convertView.getTag();
        }
        // Every field is set on each call, since a recycled row still shows the previous record's
        // values.
        holder.nameText.setText(items.get(position).getName());
        holder.timeText.setText(items.get(position).getTime());
        String money;
        // 类型为1表示收入,其余为支出
        if(items.get(position).getType()==1){
            // Type 1 with amount 50 shows +50 in orange; any other type, such as 2 with amount 50,
            // shows -50 in green.
            money = "+"+ items.get(position).getAmount();
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.title_orange));
        }else {
            money = "-"+ items.get(position).getAmount();
            holder.moneyText.setTextColor(context.getResources().getColor(R.color.text_green));
        }
        holder.moneyText.setText(money);
        return convertView;
    }
}
