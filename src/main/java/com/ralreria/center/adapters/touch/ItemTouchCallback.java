package com.ralreria.center.adapters.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Forwards touch events to the listener. The listener is called without a null check, so it must
 * be non-null.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemTouchListener listener;

    public ItemTouchCallback(ItemTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return b(3, 4);
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return true;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Hands over e() of the dragged and target holders as the old and new position, then
        // returns false.
        listener.onItemMove(viewHolder.e(), target.e());
        return false;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int i) {
        listener.onItemDismiss(viewHolder.e());
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.d(recyclerView, viewHolder);
    }
}
