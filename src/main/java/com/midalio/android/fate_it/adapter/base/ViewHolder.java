package com.midalio.android.fate_it.adapter.base;

import android.content.Context;
import android.graphics.ColorFilter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Row holder of the recycler adapters: looks up child views once by id and caches them.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getConvertView() {
        return itemView;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    /**
     * Loads the image at url into the ImageView. An empty url clears the view, so a recycled row
     * does not keep the previous row's picture.
     */
    public ViewHolder setImageUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        Picasso.with(context).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
        return this;
    }

    public ViewHolder setImage(int viewId, String url) {
        return setImageUrl(viewId, url);
    }

    public ViewHolder setColorFilter(int viewId, ColorFilter filter) {
        ImageView imageView = getView(viewId);
        imageView.setColorFilter(filter);
        return this;
    }
}
