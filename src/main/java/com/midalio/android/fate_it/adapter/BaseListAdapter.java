/*
 * Generic ListView adapter backed by a mutable list, with a holder type that owns row inflation
 * and data binding. getView asks the subclass for a holder only when no recycled row exists and
 * stores it in the row's tag. For a recycled row it reads the holder back from the tag, and bind
 * runs on every display. The mutation methods notify the list after they change it.
 */
package com.midalio.android.fate_it.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> items = new ArrayList<T>();

    protected abstract BaseViewHolder<T> createViewHolder(int position, View convertView, ViewGroup parent);

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void add(T item) {
        if (item == null) return;

        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * A null or empty list leaves the current items untouched rather than clearing them, yet still
     * triggers a refresh; use clear to empty the adapter.
     */
    public void setItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public void appendItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions return null instead of throwing, so a holder's bind can receive
        // null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder<T> vh;
        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen once per row view.
        if (convertView == null) {
            vh = createViewHolder(position, convertView, parent);
            convertView = vh.createView(position, convertView, parent);
            convertView.setTag(vh);
        } else {
            vh = (BaseViewHolder<T>) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so reused views show the current position's
        // data.
        vh.bind(getItem(position), position);
        return convertView;
    }

    public static abstract class BaseViewHolder<T> {
        public abstract View createView(int position, View convertView, ViewGroup parent);

        public abstract void bind(T data, int position);
    }
}
