/*
 * Every constructor chains to the three-argument one, which sets the default bold typeface.
 * Because that happens after the superclass has read its attributes, it overrides any typeface
 * given in XML.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Bold text for the value printed on a coupon.
 */
public class CouponTextView extends TextView {

    public CouponTextView(Context context) {
        this(context, null);
    }

    public CouponTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
