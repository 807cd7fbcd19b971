/*
 * Shows TransactionRecord entries as rows of title, time and signed amount, in list order, reusing
 * row views through a holder kept in each view's tag.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.model.TransactionRecord;

import java.util.List;

/**
 * 积分记录适配器
 */
public class PointsRecordAdapter extends BaseAdapter {
    private Context context;
    private List<TransactionRecord> records;

    public PointsRecordAdapter(Context context,List<TransactionRecord> transactionRecords) {
        this.context = context;
        this.records = transactionRecords;
    }

    @Override
    public int getCount() {
        return records.size();
    }
    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // 获得ViewHolder对象
            viewHolder = new ViewHolder();
            // 导入布局并赋值给convertview
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_transactions, parent,false);
            // 初始化组件
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.tvAmount);
            // 给converHolder附加一个对象
            convertView.setTag(viewHolder);
        } else {
            // 取得converHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleView.setText(records.get(position).getTitle());
        viewHolder.timeView.setText(records.get(position).getTime());
        String amount = "";
        // Type 1 gets a plus sign in the reddish color, and any other type gets a minus sign in
        // greenish. Example: type 1 with money 20 shows +20. The color is set in both branches
        // because a recycled row would otherwise keep the previous row's color.
        if(records.get(position).getType() == 1) {
            amount = "+" + records.get(position).getMoney();
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.reddish));
        }else{
            amount = "-" + records.get(position).getMoney();
            viewHolder.amountView.setTextColor(context.getResources().getColor(R.color.greenish));
        }
        viewHolder.amountView.setText(amount);
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView amountView;
    }
}
