/*
 * Row of five overlapping circular avatars built once at construction, all hidden at first.
 * loadImages shows one slot for each of the first five URLs, in order, and loads each non-empty
 * URL with Picasso. Slots past the list's size keep whatever visibility an earlier call left them
 * with.
 */
package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.jdd.zwb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加图片
 */
public class CircleStackView extends FrameLayout {

    private List<ImageView> images = new ArrayList<>();

    public CircleStackView(Context context) {
        super(context);
        initViews(context);
    }

    public CircleStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CircleStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The five slots are fixed here; loadImages ignores any URL from index 5 onward.
        for (int i = 0; i < 5; i++) {
            CircleImageView circleImageView = new CircleImageView(context);
            circleImageView.setVisibility(View.GONE);
            // Sizes and margins are in raw pixels: each 65 px circle starts 60 px after the
            // previous one, so neighbours overlap by 5 px (slot 1 covers 60 to 125, slot 0 covers
            // 0 to 65).
            LayoutParams params = new LayoutParams(65, 65);
            params.gravity = Gravity.CENTER_VERTICAL;
            if (i > 0) params.setMargins(i * 60, 0, 0, 0);
            circleImageView.setLayoutParams(params);
            // Adding at index i keeps the child index equal to the slot number that getChildAt
            // uses in loadImage.
            addView(circleImageView, i);
        }
    }

    private void loadImage(Context context, String url, int index) {
        CircleImageView circleImageView = (CircleImageView) getChildAt(index);
        // The slot becomes visible even for an empty URL, but then it shows no loaded image.
        circleImageView.setVisibility(VISIBLE);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, and the placeholder shows
        // until the download finishes.
        if (!TextUtils.isEmpty(url))
            Picasso.with(circleImageView.getContext())
                    .load(url)
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.o3)
                    .into(circleImageView);
    }

    public void loadImages(Context context, List<String> data) {
        for (int i = 0; i < data.size(); i++) {
            // Stops at the sixth entry, because only child slots 0 to 4 exist.
            if (i >= 5) return;
            loadImage(context, data.get(i), i);
        }
    }
}
