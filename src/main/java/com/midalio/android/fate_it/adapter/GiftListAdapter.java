/*
 * Displays UserGift entries through BaseListAdapter, one row per gift with an image, a name and a
 * count. The holder inflates its layout and finds its views once in createView, then fills them
 * for each item in bind. createViewHolder delegates to newViewHolder, so a subclass can override
 * it to supply a different holder.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserGift;

public class GiftListAdapter extends BaseListAdapter<UserGift> {
    public GiftListAdapter() {
    }

    @Override
    protected BaseViewHolder<UserGift> createViewHolder(int position, View convertView, ViewGroup parent) {
        return this.newViewHolder(position, convertView, parent);
    }

    /**
     * Ignores its arguments and returns a new holder on every call.
     */
    protected GiftViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new GiftViewHolder();
    }

    class GiftViewHolder extends BaseViewHolder<UserGift> {
        private ImageView giftImage;
        private TextView nameText;
        private TextView countText;

        GiftViewHolder() {
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.c3, parent, false);
            this.giftImage = (ImageView)rootView.findViewById(R.id.me);
            this.nameText = (TextView)rootView.findViewById(R.id.zm);
            this.countText = (TextView)rootView.findViewById(R.id.zl);
            return rootView;
        }

        @Override
        public void bind(UserGift item, int position) {
            // An empty image URL starts no load, so the view shows the placeholder instead.
            if(!TextUtils.isEmpty(item.getImg())) {
                // Decoded as RGB_565 with a placeholder shown while it loads; unlike the chat
                // list, no resize is applied.
                com.squareup.picasso.Picasso.with(this.giftImage.getContext()).load(item.getImg()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.o3).into(this.giftImage);
            } else {
                // Cancelling keeps an earlier load for a reused view from replacing the
                // placeholder after it is set.
                com.squareup.picasso.Picasso.with(this.giftImage.getContext()).cancelRequest(this.giftImage);
                this.giftImage.setImageResource(R.drawable.o3);
            }

            this.nameText.setText(item.getName());
            // Example: a count of 3 is shown as "x 3".
            this.countText.setText("x " + item.getCount());
        }
    }
}
