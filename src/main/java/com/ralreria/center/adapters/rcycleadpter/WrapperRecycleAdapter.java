/*
 * Forwards item count, ids, view types, holder creation, binding, recycling, and attach and detach
 * callbacks to a wrapped adapter. This lets the wrapper sit on a RecyclerView in the wrapped
 * adapter's place while the wrapped adapter does the work. The constructor also listens to the
 * wrapped adapter and re-sends its change events through the wrapper's own notify methods.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class WrapperRecycleAdapter extends RecyclerView.Adapter {

    private final RecyclerView.Adapter wrapped;

    public WrapperRecycleAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
        // 将被包装适配器的数据变化转发给自身
        this.wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Each change heard on the wrapped adapter is re-sent through the wrapper's notify
                // methods, which report to observers kept by the wrapper's base class.
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }
        });
    }

    /**
     * Returns the same instance that was passed to the constructor.
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        wrapped.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // The wrapped adapter's answer decides whether RecyclerView may still recycle a holder
        // that has transient state.
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type passed in here was produced by the wrapped adapter's getItemViewType, so
        // creation and type lookup stay consistent.
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        wrapped.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // An observer registered on the wrapper, such as the RecyclerView's own, is attached to
        // the wrapped adapter and so hears that adapter's notifications directly.
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public long getItemId(int position) {
        // Ids and view types come unchanged from the wrapped adapter for the same position.
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }
}
