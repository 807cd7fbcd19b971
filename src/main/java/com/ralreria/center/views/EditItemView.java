/*
 * Builds a horizontal form row in code: a label on the left and a single-line input that takes the
 * rest of the width, then fills both from the ItemView attributes of the layout XML. Callers read
 * or change the two public views directly.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * Form row: a label (item_title) and an input field (editText) with item_value as its hint.
 */
public class EditItemView extends LinearLayout {

    public TextView titleTv;
    public EditText editText;

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp converted to pixels for this screen, e.g. 24 px at density 2. It is used for the
        // row's side padding and for the gap after the label.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleTv.setPadding(0, 0, padding, 0);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the input take all the width the label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        titleTv.setText(a.getString(R.styleable.ItemView_item_title));
        editText.setHint(a.getString(R.styleable.ItemView_item_value));
        a.recycle();
    }
}
