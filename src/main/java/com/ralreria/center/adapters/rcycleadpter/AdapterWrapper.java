/*
 * Wraps another RecyclerView adapter and passes each method it overrides straight to that adapter,
 * returning its results unchanged. The constructor subscribes to the wrapped adapter's change
 * events and raises each one again on the wrapper. Observer registration is itself forwarded, so
 * observers attached through the wrapper end up on the wrapped adapter. The only state is the
 * single wrapped reference, fixed at construction.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class AdapterWrapper extends RecyclerView.Adapter {

    /**
     * Supplies all items, view types, ids and holders, so the wrapper's counts and positions are
     * exactly the wrapped adapter's own.
     */
    private final RecyclerView.Adapter wrappedAdapter;

    public AdapterWrapper(final RecyclerView.Adapter adatper) {
        this.wrappedAdapter = adatper;
        // pass the wrapped adapter's change notifications on to this adapter's observers
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                AdapterWrapper.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                AdapterWrapper.this.notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                AdapterWrapper.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                AdapterWrapper.this.notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // notifyItemMoved describes a single item, so only the two positions are passed on
                // and itemCount is not used.
                AdapterWrapper.this.notifyItemMoved(fromPosition, toPosition);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are created by the wrapped adapter, so they are of whatever type its
        // onBindViewHolder expects.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    /**
     * Observers registered on the wrapper are attached to the wrapped adapter instead, so they get
     * its notifications directly rather than through the wrapper's own observable.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Mirrors registerAdapterDataObserver, removing the observer from the wrapped adapter
        // where it was actually added.
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Gives callers the inner adapter, for example to change its data; its change events still
     * reach the wrapper through the observer registered in the constructor.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }
}
