/*
 * Receives drag moves and swipe dismissals from ItemTouchCallback as adapter positions.
 */
package com.ralreria.center.adapters.touch;

public interface ItemTouchListener {
    void onItemMove(int oldPosition, int newPosition);

    void onItemDismiss(int position);
}
