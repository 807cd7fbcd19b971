/*
 * Caches one JustifyTextView from R.id.intro_text, so an adapter can set a paragraph of justified
 * text for each row.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;

public class JustifyTextHolder extends RecyclerView.ViewHolder {

    public JustifyTextView justifiedText;

    public JustifyTextHolder(View itemView) {
        super(itemView);
        justifiedText = (JustifyTextView) itemView.findViewById(R.id.intro_text);

    }
}
