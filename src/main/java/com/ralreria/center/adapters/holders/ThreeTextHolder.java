/*
 * Caches three TextViews from first_text, second_text and third_text, so an adapter can fill a row
 * with three strings for each position.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;

public class ThreeTextHolder extends RecyclerView.ViewHolder {
    public TextView firstText, secondText, thirdText;

    public ThreeTextHolder(View view) {
        super(view);
        firstText = (TextView) view.findViewById(R.id.first_text);
        secondText = (TextView) view.findViewById(R.id.second_text);
        thirdText = (TextView) view.findViewById(R.id.third_text);
    }
}
