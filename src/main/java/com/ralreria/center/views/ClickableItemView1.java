/*
 * Builds the row in code with the title filling the space and the tip and arrow at the right. The
 * tip starts hidden even when item_value supplies text. setTip changes only the text, so the owner
 * must make tipTv visible to show it. All constructors chain to the three-argument one.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * Clickable row: a title (item_title) on the left and, on the right, a tip (item_value) that is
 * hidden until the owner shows it, and an arrow.
 */
public class ClickableItemView1 extends LinearLayout {

    public TextView titleTv;
    public TextView tipTv;

    public ClickableItemView1(Context context) {
        this(context, null);
    }

    public ClickableItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 12dp in pixels, applied on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tipTv = new TextView(context);
        tipTv.setTextColor(Color.GRAY);
        // The tip stays hidden until the owner changes tipTv's visibility.
        tipTv.setVisibility(GONE);
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.GRAY);
        // Unlike ClickableItemView, here the title carries the weight, so the tip and arrow keep
        // their natural widths at the edge.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tipTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        titleTv.setText(a.getString(R.styleable.ItemView_item_title));
        tipTv.setText(a.getString(R.styleable.ItemView_item_value));
        a.recycle();
    }

    public String getTip() {
        // Returns the text even while the tip is hidden. If no text was ever given, the result is
        // "".
        return tipTv.getText().toString();
    }

    public void setTip(String tip) {
        tipTv.setText(tip);
    }
}
