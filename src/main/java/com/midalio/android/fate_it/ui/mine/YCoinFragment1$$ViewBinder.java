/*
 * Binds YCoinFragment1's recyclerView to the view with id R.id.vj inside source, failing if that
 * view is absent, and clears the field again on unbind.
 */
package com.midalio.android.fate_it.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class YCoinFragment1$$ViewBinder<T extends YCoinFragment1> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.vj, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
