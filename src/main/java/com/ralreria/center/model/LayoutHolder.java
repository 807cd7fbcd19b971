/*
 * Groups a LinearLayout with a Handler, a label, a text value, a Context and an enabled flag so
 * they travel together as one argument. Every value is fixed by the constructor and exposed only
 * through getters, so changing one means building a new holder.
 */
package com.ralreria.center.model;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

public class LayoutHolder {
    private LinearLayout layout;
    private Handler handler;
    private String label;
    private String text;

    private Context context;
    private boolean enabled;

    public LayoutHolder(LinearLayout layout, Handler handler, String label, String text, Context context, boolean enabled) {
        this.layout = layout;
        this.handler = handler;
        this.label = label;
        this.text = text;
        this.context = context;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
