/*
 * Shows a list of image items as thumbnails. Each row's holder inflates one layout and binds its
 * image view through ButterKnife. Then bind picks one of three sources per item: a network path,
 * the item's default resource when getPicUrl is empty, or a local file. Both path forms are loaded
 * with Picasso in RGB_565.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ImageItem;

import java.io.File;

public class AddShareImageAdapter extends BaseListAdapter {
    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return newViewHolder(position, convertView, parent);
    }

    /**
     * createViewHolder always delegates here, so a subclass can override this to supply another
     * holder.
     */
    protected ViewHolder newViewHolder(int position, View convertView, ViewGroup parent) {
        return new ViewHolder();
    }

    public class ViewHolder extends BaseViewHolder<ImageItem> {

        @Bind(R.id.a_)
        ImageView mImageView;

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.ai, parent, false);
            // Fills mImageView from the inflated row; bind depends on this, and BaseListAdapter
            // calls createView only when there is no recycled row to reuse.
            ButterKnife.bind(this, convertView);
            return convertView;
        }

        @Override
        public void bind(ImageItem data, int position) {
            // The network path is checked first, so if both paths are set the local one is
            // ignored.
            if (!TextUtils.isEmpty(data.getNetImagePath())) {
                // RGB_565 decodes 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
                // memory at the cost of alpha.
                com.squareup.picasso.Picasso.with(mImageView.getContext())
                        .load(data.getNetImagePath())
                        .config(Bitmap.Config.RGB_565)
                        .into(mImageView);
            } else if (TextUtils.isEmpty(data.getPicUrl())) {
                // Only reached when both paths are empty; the item supplies the placeholder
                // resource id.
                mImageView.setImageResource(data.getResDefaultAdd());
            } else {
                File imageFile = new File(data.getPicUrl());
                if (imageFile != null) {
                    com.squareup.picasso.Picasso.with(mImageView.getContext())
                            .load(imageFile)
                            .config(Bitmap.Config.RGB_565)
                            .into(mImageView);
                }
            }
        }
    }
}
