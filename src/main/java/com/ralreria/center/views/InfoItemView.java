/*
 * Turns two styled XML attributes into a label and value row: the constructors chain to the
 * three-argument form, which inflates the item_info layout into this view, keeps the two text
 * views as public fields for later updates, and fills them from the InfoItemView styleable.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

public class InfoItemView extends LinearLayout {

    public TextView titleView;
    public TextView valueView;

    public InfoItemView(Context context) {
        this(context, null);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this with attachToRoot true adds the inflated children directly under this
        // LinearLayout, so the findViewById calls below can reach them.
        inflater.inflate(R.layout.item_info, this, true);

        titleView = ((TextView) findViewById(R.id.itemTitle));
        valueView = ((TextView) findViewById(R.id.itemValue));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InfoItemView);
        // Index 0 of the InfoItemView styleable feeds the title and index 1 the value; an
        // attribute left unset yields null.
        String title = a.getString(0);
        String value = a.getString(1);
        titleView.setText(title);
        valueView.setText(value);
        // Recycled only after both strings are read, because the array must not be used once it is
        // recycled.
        a.recycle();
    }
}
