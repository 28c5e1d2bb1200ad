/*
 * Feeds a ViewPager banner with one page per LoopPic. Each page inflates an image layout and loads
 * the picture's image URL through Picasso with a placeholder. Tapping a page opens WebActivity
 * with that picture's URL. Pages are added to the container when instantiated and removed when
 * destroyed. The page view itself is the key object, which isViewFromObject matches by identity.
 */
package com.midalio.android.fate_it.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.LoopPic;
import com.midalio.android.fate_it.ui.WebActivity;

import java.util.List;

public class BannerAdapter extends PagerAdapter{

    private Activity activity;
    private List<LoopPic> loopPics;
    private int picCount;
    private float lastOffset = -1;


    /**
     * The list is kept by reference, so getCount follows later changes to it, while picCount is a
     * size taken once here.
     */
    public BannerAdapter(final Activity activity, List<LoopPic> loopPics){
        this.activity = activity;
        this.loopPics = loopPics;
        picCount = loopPics.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return loopPics.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflating with attachToRoot false lets this method add the page to the container itself,
        // exactly once, below.
        View view = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.es, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.hd);
        // The captured position indexes loopPics at tap time; a picture whose URL is null ignores
        // taps.
        imageView.setOnClickListener((v) ->{
            if(loopPics.get(position).getUrl()!=null){
                Intent intent = new Intent(activity,WebActivity.class);
                intent.putExtra("url",loopPics.get(position).getUrl());
                activity.startActivity(intent);
            }

        });
        loopPics.get(position).getUrl();
        // RGB_565 stores each pixel in two bytes instead of four and drops alpha, which halves the
        // bitmap's memory.
        com.squareup.picasso.Picasso.with(view.getContext()).load(loopPics.get(position).getImgUrl()).config(Bitmap.Config.RGB_565).placeholder(R.drawable.l8).into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
