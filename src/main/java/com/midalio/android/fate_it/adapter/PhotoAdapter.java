/*
 * Plugs a photo cell into BaseListAdapter. createViewHolder hands back a new PhotoViewHolder,
 * whose createView inflates the cell and caches its image and label. Its bind then fills those
 * cached views from a UserPhoto, so createView must run on a holder before bind. Position 0 is
 * special-cased, and every other position loads its photo URL through Picasso.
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
import com.midalio.android.fate_it.bean.UserPhoto;

public class PhotoAdapter extends BaseListAdapter {
    @Override
    protected BaseListAdapter.BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return createHolder(position, convertView, parent);
    }

    /**
     * createViewHolder delegates here, so this is the hook that returns the concrete holder type;
     * overriding it changes the holder for every row.
     */
    protected PhotoViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return new PhotoViewHolder();
    }

    /**
     * Both view fields stay null until createView has run on this holder.
     */
    class PhotoViewHolder extends BaseListAdapter.BaseViewHolder<UserPhoto> {

        private ImageView photoImage;
        private TextView label;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.z, parent, false);
            photoImage = (ImageView) view.findViewById(R.id.jh);
            label = (TextView) view.findViewById(R.id.a1s);
            return view;
        }

        @Override
        public void bind(UserPhoto item, int position) {
            // Position 0 always shows a fixed drawable and ignores its item. An empty photo string
            // shows the placeholder.
            if (position == 0) {
                photoImage.setImageResource(R.drawable.l2);
                label.setVisibility(View.GONE);
                return;
            }
            // The label is shown again because a view that last displayed position 0 had it
            // hidden.
            label.setVisibility(View.VISIBLE);
            String photo = item.getPhoto();
            if (!TextUtils.isEmpty(photo)) {
                com.squareup.picasso.Picasso.with(photoImage.getContext()).load(photo).config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.o3).into(photoImage);
            } else {
                // Cancelling a pending load from the view's previous item keeps that load from
                // replacing the placeholder.
                com.squareup.picasso.Picasso.with(photoImage.getContext()).cancelRequest(photoImage);
                photoImage.setImageResource(R.drawable.o3);
            }
        }
    }
}
