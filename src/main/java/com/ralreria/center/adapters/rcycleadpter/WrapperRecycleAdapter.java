package com.ralreria.center.adapters.rcycleadpter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Every override passes its arguments to the wrapped adapter unchanged and returns its result
 * unchanged. This adapter therefore shows exactly the wrapped adapter's rows, and it can be used
 * wherever a distinct adapter instance is needed.
 */
public class WrapperRecycleAdapter extends RecyclerView.Adapter {

    /**
     * Final and set once. getWrappedAdapter hands callers the same instance.
     */
    private final RecyclerView.Adapter wrapped;

    public WrapperRecycleAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
        // 将被包装适配器的数据变化转发给自身
        this.wrapped.B(new RecyclerView.AdapterDataObserver() {
            @Override
            public void a() {
                j();
            }

            @Override
            public void b(int positionStart, int itemCount) {
                n(positionStart, itemCount);
            }

            @Override
            public void d(int positionStart, int itemCount) {
                p(positionStart, itemCount);
            }

            @Override
            public void e(int fromPosition, int toPosition, int itemCount) {
                // Only the first two arguments are passed on; itemCount is dropped.
                m(fromPosition, toPosition);
            }

            @Override
            public void f(int positionStart, int itemCount) {
                q(positionStart, itemCount);
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int e() {
        return wrapped.e();
    }

    @Override
    public void t(RecyclerView.ViewHolder holder, int position) {
        wrapped.t(holder, position);
    }

    @Override
    public void A(RecyclerView.ViewHolder holder) {
        wrapped.A(holder);
    }

    @Override
    public boolean x(RecyclerView.ViewHolder holder) {
        return wrapped.x(holder);
    }

    @Override
    public RecyclerView.ViewHolder v(ViewGroup parent, int viewType) {
        return wrapped.v(parent, viewType);
    }

    @Override
    public void w(RecyclerView recyclerView) {
        wrapped.w(recyclerView);
    }

    @Override
    public void s(RecyclerView recyclerView) {
        wrapped.s(recyclerView);
    }

    @Override
    public void z(RecyclerView.ViewHolder holder) {
        wrapped.z(holder);
    }

    @Override
    public void y(RecyclerView.ViewHolder holder) {
        wrapped.y(holder);
    }

    /**
     * Observers given to this adapter are handed straight to the wrapped one instead of being kept
     * here.
     */
    @Override
    public void C(RecyclerView.AdapterDataObserver observer) {
        wrapped.C(observer);
    }

    @Override
    public void B(RecyclerView.AdapterDataObserver observer) {
        wrapped.B(observer);
    }

    @Override
    public long f(int position) {
        return wrapped.f(position);
    }

    @Override
    public int g(int position) {
        return wrapped.g(position);
    }
}
