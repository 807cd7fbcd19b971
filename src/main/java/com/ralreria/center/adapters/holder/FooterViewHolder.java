/*
 * Caches a footer row's text and the two line images beside it. The ids are looked up once per
 * holder, and an id absent from the layout leaves its field null.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public ImageView leftLine;
    public ImageView rightLine;

    public FooterViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.tv_fotter);
        leftLine = (ImageView) itemView.findViewById(R.id.id_left_line);
        rightLine = (ImageView) itemView.findViewById(R.id.id_right_line);
    }
}
