/*
 * Builds the row in code rather than from a layout file, then reads the icon and title from the
 * ItemView styleable. Owners reach the child views through the public fields and switch the dot on
 * or off with setRedDotVisible. The three constructors chain to the last one, so every
 * construction path runs the same setup.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

/**
 * Entry row of the "mine" page: an icon (item_icon), a title (item_title), a red dot shown on
 * request and an arrow.
 */
public class ChoiceItemView extends LinearLayout {

    public ImageView iconIv;
    public TextView titleTv;
    public View redDot;

    public ChoiceItemView(Context context) {
        this(context, null);
    }

    public ChoiceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // 12dp converted to pixels. The same value sets the icon's gap to the title and, halved,
        // the dot's size.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        iconIv = new ImageView(context);
        iconIv.setPadding(0, 0, padding, 0);
        titleTv = new TextView(context);
        titleTv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // An oval drawn inside a square view gives a round dot.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot = new View(context);
        redDot.setBackgroundDrawable(dot);
        redDot.setVisibility(GONE);
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextColor(Color.GRAY);
        addView(iconIv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 lets the title take all the space the other views leave, which
        // pushes the dot and arrow to the right edge.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // A square of 6dp on each side.
        addView(redDot, new LayoutParams(padding / 2, padding / 2));
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // When attrs is null, which happens when the row is built in code, the title and icon stay
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemView);
        titleTv.setText(a.getString(R.styleable.ItemView_item_title));
        iconIv.setImageDrawable(a.getDrawable(R.styleable.ItemView_item_icon));
        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
