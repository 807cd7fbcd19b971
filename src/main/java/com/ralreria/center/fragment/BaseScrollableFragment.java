/*
 * Fragment that subclasses must give a vertical-scroll check, so a scrollable container can ask
 * whether its content scrolls.
 */
package com.ralreria.center.fragment;

import android.support.v4.app.Fragment;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public abstract class BaseScrollableFragment extends Fragment implements CanScrollVerticallyDelegate {
    @Override
    public abstract boolean canScrollVertically(int direction);
}
