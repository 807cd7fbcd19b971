/*
 * Holds a section with a title above an inner RecyclerView, both found once by id, so an outer
 * adapter can set the heading and drive the nested list.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;

public class NestedListHolder extends RecyclerView.ViewHolder {

    public RecyclerView innerList;
    public TextView titleText;

    public NestedListHolder(View itemView) {
        super(itemView);

        innerList = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        titleText = (TextView) itemView.findViewById(R.id.header_title);
    }
}
