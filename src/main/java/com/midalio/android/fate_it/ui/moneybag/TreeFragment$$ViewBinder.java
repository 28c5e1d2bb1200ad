/*
 * Binds TreeFragment's list view and no-data tip by resource id, throwing if either is missing
 * from the layout. unbind sets both fields back to null so later callbacks can tell the view is
 * gone.
 */
package com.midalio.android.fate_it.ui.moneybag;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class TreeFragment$$ViewBinder<T extends com.midalio.android.fate_it.ui.moneybag.TreeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a78, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.a78, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.z2, "field 'tvDataTip'");
    target.tvDataTip = finder.castView(view, R.id.z2, "field 'tvDataTip'");
  }

  @Override
  public void unbind(T target) {
    target.xlistview = null;
    target.tvDataTip = null;
  }
}
