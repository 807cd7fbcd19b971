/*
 * Holds a row whose only child, tv_content, is cast to JustifyTextView in the constructor, so
 * findViewById runs once per holder rather than once per bind.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;

public class ContentTextViewHolder extends RecyclerView.ViewHolder {

    public JustifyTextView content;

    public ContentTextViewHolder(View itemView) {
        super(itemView);
        content=(JustifyTextView)itemView.findViewById(R.id.tv_content);

    }
}
