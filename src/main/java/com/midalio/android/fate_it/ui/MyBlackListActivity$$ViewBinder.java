/*
 * Binds the single recyclerView field of a MyBlackListActivity by id and clears it on unbind; the
 * view is required, so a layout without that id fails to bind.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyBlackListActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.MyBlackListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ay, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.ay, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
