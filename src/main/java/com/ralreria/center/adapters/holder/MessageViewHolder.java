/*
 * Holds the views of one message row, looked up once from the item layout so an adapter can fill
 * the icon, name, time and summary and reach the enclosing content layout without repeated
 * lookups.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class MessageViewHolder extends RecyclerView.ViewHolder{

    public CircleShaderImageView icon;
    public TextView name;
    public TextView time, summary;
    public RelativeLayout content;

    /**
     * Expects the inflated row to contain all five ids; each cast fails if the view found has
     * another type.
     */
    public MessageViewHolder(View itemView) {
        super(itemView);
        icon = (CircleShaderImageView) itemView.findViewById(R.id.msg_item_icon);
        name = (TextView) itemView.findViewById(R.id.msg_item_name);
        time = (TextView) itemView.findViewById(R.id.msg_item_time_tv);
        summary = (TextView) itemView.findViewById(R.id.msg_item_summary);
        content = (RelativeLayout)itemView.findViewById(R.id.lin_content);
    }
}
