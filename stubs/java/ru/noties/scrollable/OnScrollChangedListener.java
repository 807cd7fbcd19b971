// A small replacement of Scrollable (ru.noties.scrollable), written for this project: told each
// time the layout's scroll position changes.
package ru.noties.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int y, int oldY, int maxY);
}
