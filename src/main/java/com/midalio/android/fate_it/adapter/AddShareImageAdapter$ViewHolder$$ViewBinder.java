/*
 * Binds the holder's image view to its inflated row: bind looks up the required view by id and
 * casts it into mImageView, and unbind clears that field again.
 */
package com.midalio.android.fate_it.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class AddShareImageAdapter$ViewHolder$$ViewBinder<T extends AddShareImageAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a_, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.a_, "field 'mImageView'");
    }

  @Override public void unbind(T target) {
    target.mImageView = null;
    }
}
