/*
 * Adapts RecyclerView's ItemTouchHelper to an ItemTouchListener. Long-press drags report an old
 * and a new adapter position, swipes report the dismissed position, and the listener, which owns
 * the data, does the reordering or removal.
 */
package com.ralreria.center.adapters.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 is UP|DOWN (1+2) as the drag directions and 4 is LEFT as the only swipe direction, the
        // same for every holder.
        return makeMovementFlags(3, 4);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Hands over getAdapterPosition() of the dragged and target holders as the old and new position, then
        // returns false.
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The direction argument is ignored. getAdapterPosition can return
        // RecyclerView.NO_POSITION during a pending update, and that value is passed on unchanged.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
