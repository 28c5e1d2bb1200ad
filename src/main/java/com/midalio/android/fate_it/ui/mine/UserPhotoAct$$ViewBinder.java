/*
 * Binds the GridView with id gl into UserPhotoAct's gridPhoto field and clears that field again in
 * unbind.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UserPhotoAct$$ViewBinder<T extends UserPhotoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gl, "field 'gridPhoto'");
    target.gridPhoto = finder.castView(view, R.id.gl, "field 'gridPhoto'");
  }

  @Override public void unbind(T target) {
    target.gridPhoto = null;
  }
}
