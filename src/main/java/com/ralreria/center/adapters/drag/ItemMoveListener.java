/*
 * Defines how drag moves, as source and target positions, and swipes, as one position, are
 * reported.
 */
package com.ralreria.center.adapters.drag;

public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
