/*
 * GridView that measures to its full content height instead of the height its parent offers, so
 * all cells are laid out at once; the data-change override only delegates to the superclass.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MzGridView extends GridView {

    public MzGridView(Context context) {
        super(context);
    }
    

    public MzGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MzGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void deferNotifyDataSetChanged() {
        super.deferNotifyDataSetChanged();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a 30-bit maximum lets the rows take the height they need, leaving the top
        // two bits for the mode.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
