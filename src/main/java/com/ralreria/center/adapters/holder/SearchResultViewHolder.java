package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * This constructor only looks up the nested list. It sets no adapter or layout manager on it.
 */
public class SearchResultViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView resultList;
    public TextView seeMoreText;

    public SearchResultViewHolder(View itemView) {
        super(itemView);
        resultList = (RecyclerView) itemView.findViewById(R.id.search_result_recycle);
        seeMoreText = (TextView) itemView.findViewById(R.id.click_see_more);
    }
}
