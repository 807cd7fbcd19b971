/*
 * Wraps a row made of a text view and two image views; it declares no public fields, so binding
 * code reaches the row through the inherited itemView.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class PlainHolder extends RecyclerView.ViewHolder {
    public PlainHolder(View itemView) {
        super(itemView);

        TextView textView = (TextView) itemView.findViewById(R.id.text_view);
        ImageView imageOne = (ImageView) itemView.findViewById(R.id.image_one);
        ImageView imageTwo = (ImageView) itemView.findViewById(R.id.image_two);
    }
}
