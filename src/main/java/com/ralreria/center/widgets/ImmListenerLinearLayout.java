/*
 * Reports the soft keyboard as shown or hidden by watching this layout's height change. When the
 * height shrinks, for example from 1800 to 1000, onKeyboardShown runs; when it grows or stays the
 * same, onKeyboardHidden runs.
 */
package com.ralreria.center.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralreria.center.listener.KeyboardListener;

public class ImmListenerLinearLayout extends LinearLayout {

    private KeyboardListener listener;

    public ImmListenerLinearLayout(Context context) {
        super(context);
    }

    public ImmListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmListenerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // On the first layout Android passes oldh as 0, so that first call reports the keyboard as
        // hidden.
        if (oldh > h) {
            //shown
            listener.onKeyboardShown();
        } else {
            //hidden
            listener.onKeyboardHidden();
        }
    }

    /**
     * The listener is called from onSizeChanged, so it should be set before the layout is first
     * measured.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }
}
