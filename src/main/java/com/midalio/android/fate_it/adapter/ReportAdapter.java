/*
 * Shows one image per Report in a list: each holder inflates a row holding one ImageView, and bind
 * loads the report's URI into it through Picasso with a placeholder and RGB_565 decoding.
 */
package com.midalio.android.fate_it.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Report;

public class ReportAdapter extends BaseListAdapter{
    @Override
    protected BaseViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        return createViewHolder3(position,convertView,parent);
    }

    protected ReportViewHolder createViewHolder3(int position, View convertView, ViewGroup parent){
        return new ReportViewHolder();
    }

   class ReportViewHolder extends BaseViewHolder<Report>{
       private ImageView imageView;
       @Override
       public View createView(int position, View convertView, ViewGroup parent) {
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ew, parent, false);
           imageView = (ImageView) view.findViewById(R.id.uc);
           return view;
       }

       @Override
       public void bind(Report data, int position) {
           // Only a null URI skips the load, and the view then keeps its previous image.
           if(data.getUri() != null){
               com.squareup.picasso.Picasso.with(imageView.getContext())
                       .load(data.getUri())
                       .config(Bitmap.Config.RGB_565)
                       .placeholder(R.drawable.o3)
                       .into(imageView);
           }
       }
   }
}
