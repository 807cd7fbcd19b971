/*
 * Connects ItemTouchHelper gestures to an ItemMoveListener. A long-press drag reports the source
 * and target adapter positions through onItemMoved, and a swipe reports the swiped position
 * through onItemSwiped. Every holder gets the same movement flags, and the callback keeps no state
 * other than the listener.
 */
package com.ralreria.center.adapters.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Must be non-null before the first gesture, because onSwiped and onMove call it without
     * checking.
     */
    private ItemMoveListener listener;
    public ItemTouchCallback(ItemMoveListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * The swipe direction is ignored, so a swipe reports the same call whichever way it goes;
     * getAdapterPosition() can be RecyclerView.NO_POSITION (-1), and that value is passed on
     * unchanged.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's getAdapterPosition() value is passed on as the swiped position.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    /**
     * Only defers to the base implementation when a drag or swipe ends.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The holder and view are ignored, so every row type gets the same drag flags (first
        // argument) and swipe flags (second argument).
        return ItemTouchHelper.Callback.makeMovementFlags(3, 4);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPos = viewHolder.getAdapterPosition();
        final int toPos = target.getAdapterPosition();
        listener.onItemMoved(fromPos, toPos);
        // Returning false tells ItemTouchHelper that the move was not applied, so its onMoved hook
        // is skipped; the listener has already been given both positions.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
