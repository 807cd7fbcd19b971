/*
 * Builds a message row from XML attributes: an icon, a title, a subtitle and an extra text. Each
 * constructor chains into initLayout, which inflates item_big_msg into this RelativeLayout and
 * stores the four child views in public fields so callers can change them later. It then reads the
 * MsgItemView styleable by index. The icon is replaced only when one is given, and the three
 * strings are read before the array is recycled and then applied.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;

public class MsgItemView extends RelativeLayout {

    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView extraView;

    public MsgItemView(Context context) {
        this(context, null);
    }

    public MsgItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the layout's children direct children of the RelativeLayout,
        // which the four lookups below depend on.
        inflater.inflate(R.layout.item_big_msg, this, true);

        iconView = ((ImageView) findViewById(R.id.iconView));
        titleView = ((TextView) findViewById(R.id.titleView));
        subtitleView = ((TextView) findViewById(R.id.subtitleView));
        extraView = ((TextView) findViewById(R.id.extraView));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgItemView);
        // Index 1 holds the icon, while the title, subtitle and extra use indexes 0, 2 and 3.
        Drawable icon = a.getDrawable(1);
        // With no icon attribute the image from the inflated layout stays in place, instead of
        // being cleared to nothing.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        String title = a.getString(0);
        String subtitle = a.getString(2);
        String extra = a.getString(3);
        // Recycling before setText is allowed here because the strings have already been copied
        // out of the array.
        a.recycle();

        titleView.setText(title);
        subtitleView.setText(subtitle);
        extraView.setText(extra);
    }
}
