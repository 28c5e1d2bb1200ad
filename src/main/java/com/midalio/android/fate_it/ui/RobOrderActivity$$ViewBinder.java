/*
 * Binds the order list's RecyclerView and loads the price format string into priceVideo from the
 * source's resources; unbind clears only the view and leaves the string in place.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class RobOrderActivity$$ViewBinder<T extends RobOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.vj, "field 'recyclerView'");
    target.priceVideo = finder.getContext(source).getResources().getString(R.string.cx);
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
