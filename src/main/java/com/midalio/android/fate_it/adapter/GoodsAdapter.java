/*
 * Lists downloadable goods with an icon, a name and a description. Each row's button starts
 * DownService with the item's download URL. The holder finds its views once in createView. bind
 * sets the image and texts and replaces the button's click listener on every call, so the listener
 * always refers to the item the row currently shows.
 */
package com.midalio.android.fate_it.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.GoodsItem;
import com.midalio.android.fate_it.service.DownService;

public class GoodsAdapter extends BaseListAdapter {

    @Override
    protected BaseViewHolder createViewHolder(int position, View reuseView,
                                              ViewGroup parent) {
        return createHolder(position, reuseView, parent);
    }

    /**
     * This method is protected so a subclass can supply another holder; the arguments are not
     * used.
     */
    protected GoodsHolder createHolder(int position, View reuseView, ViewGroup parent) {
        return new GoodsHolder();
    }

    class GoodsHolder extends BaseViewHolder<GoodsItem> {

        private ImageView iconView;
        private TextView nameView;
        private TextView titleView;
        private TextView descView;
        private Button downloadButton;

        @Override
        public View createView(int position, View reuseView, ViewGroup parent) {
            // The row is inflated without being attached; the base adapter's caller places it in
            // the list.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c0, parent, false);
            iconView = (ImageView) view.findViewById(R.id.g9);
            nameView = (TextView) view.findViewById(R.id.g_);
            titleView = (TextView) view.findViewById(R.id.ga);
            descView = (TextView) view.findViewById(R.id.g7);
            downloadButton = (Button) view.findViewById(R.id.g8);
            return view;
        }

        @Override
        public void bind(final GoodsItem item, int position) {
            // With no icon URL, the recycled view shows the placeholder image.
            if(!TextUtils.isEmpty(item.getIcon())){
                // The placeholder shows until Picasso delivers the icon, which is decoded as
                // RGB_565 to save memory.
                com.squareup.picasso.Picasso.with(iconView.getContext())
                        .load(item.getIcon())
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.l8)
                        .into(iconView);
            } else {
                // Cancelling first stops a pending load for the row's previous item from replacing
                // the placeholder later.
                com.squareup.picasso.Picasso.with(iconView.getContext()).cancelRequest(iconView);
                iconView.setImageResource(R.drawable.l8);
            }
            nameView.setText(item.getName());
            descView.setText(item.getDesc());
            // item is final, so the anonymous listener can read it when the button is clicked.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's context is used only to build the intent; the service itself is
                    // started through App.getInstance().
                    Intent intent = new Intent(downloadButton.getContext(), DownService.class);
                    // The extra key "url" carries the item's download URL, the key DownService reads.
                    intent.putExtra("url", item.getDownloadUrl());
                    App.getInstance().startService(intent);
                }
            });
        }
    }

}
