package com.ralreria.center.adapters.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Forwards ItemTouchHelper events to an ItemMoveListener. The listener must not be null, because
 * every forwarded event calls it directly.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private ItemMoveListener listener;
    public ItemTouchCallback(ItemMoveListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int direction) {
        // The holder's r() value is passed on as the swiped position.
        listener.onItemSwiped(viewHolder.r());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.c(recyclerView, viewHolder);
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return ItemTouchHelper.Callback.t(3, 4);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPos = viewHolder.r();
        final int toPos = target.r();
        listener.onItemMoved(fromPos, toPos);
        // Always returns false, even after the listener has been told the from and to positions.
        return false;
    }

    @Override
    public boolean q() {
        return true;
    }

    @Override
    public boolean r() {
        return true;
    }
}
