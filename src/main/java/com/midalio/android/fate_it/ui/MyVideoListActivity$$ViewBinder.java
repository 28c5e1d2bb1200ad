/*
 * Binds the activity's recycler view from layout id R.id.a66 when bind runs, and clears that
 * reference in unbind. Butter Knife's findRequiredView throws if the id is absent from the
 * inflated layout.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyVideoListActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.MyVideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a66, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.a66, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
