package com.midalio.android.fate_it.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * Single-layout recycler adapter: every item is drawn with layoutId and bound in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerViewListeners<T> {
    protected int mLayoutId;

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        this.mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                BaseRecyclerAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
