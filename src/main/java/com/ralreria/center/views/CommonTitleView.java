/*
 * Lays out a RelativeLayout with the back text pinned left, the title centred on the whole bar,
 * and a horizontal group pinned right. The right group holds the refresh text, the logo and the
 * right-hand text, in that order. The title and right text come from the CommonTitleView
 * styleable. The listener setters wrap ActionListener and RefreshListener, and until they are
 * called, taps on the back or refresh text do nothing. All constructors chain to the
 * three-argument one.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.RefreshListener;

/**
 * Title bar: a back button on the left, the title in the middle and, on the right, an icon
 * (logoView), a text button (childTitleTv) and a refresh button shown on request. Title and right
 * text come from the title_text and right_text attributes.
 */
public class CommonTitleView extends RelativeLayout {

    public TextView backTv;
    public TextView titleTv;
    public TextView childTitleTv;
    public ImageView logoView;
    public TextView refreshTv;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        // The minimum height is four times 12dp, which is 48dp.
        setMinimumHeight(padding * 4);

        backTv = newText(context, "<", 20);
        backTv.setPadding(padding, 0, padding, 0);
        // Full height together with the centre gravity from newText keeps the text vertically
        // centred in the bar.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backTv, backParams);

        titleTv = newText(context, null, 18);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred in the whole bar regardless of how wide the side views are.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTv, titleParams);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setPadding(0, 0, padding, 0);
        refreshTv = newText(context, "刷新", 15);
        // Hidden until setTv_refreshVisible(true) is called.
        refreshTv.setVisibility(GONE);
        logoView = new ImageView(context);
        childTitleTv = newText(context, null, 15);
        // The order in which views are added fixes their left-to-right order.
        right.addView(refreshTv);
        right.addView(logoView);
        right.addView(childTitleTv);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(right, rightParams);

        // When attrs is null, the title and right text stay empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
        titleTv.setText(a.getString(R.styleable.CommonTitleView_title_text));
        childTitleTv.setText(a.getString(R.styleable.CommonTitleView_right_text));
        a.recycle();
    }

    /**
     * Creates a centred, dark grey text at the given size in sp. A null text shows as empty.
     */
    private TextView newText(Context context, String text, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setText(text);
        return tv;
    }

    public void setTitleTVText(String title) {
        titleTv.setText(title);
    }

    /**
     * Each call replaces the previous click handler. A null listener makes taps do nothing.
     */
    public void setOnBackClickedListener(final ActionListener listener) {
        backTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    public void setTv_refreshVisible(boolean visible) {
        refreshTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Each call replaces the previous handler. A null listener makes taps on refresh do nothing.
     */
    public void setRefrashClickListener(final RefreshListener listener) {
        refreshTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }
}
