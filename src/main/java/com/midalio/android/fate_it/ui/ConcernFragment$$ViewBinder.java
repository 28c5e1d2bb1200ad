/*
 * Fills the four view fields of a ConcernFragment from its root view by resource id, and clears
 * them again. bind looks up each required view through the Finder and casts the list and text
 * views to their declared field types. unbind nulls the same four fields, so the fragment must not
 * use them until the next bind.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ConcernFragment$$ViewBinder<T extends ConcernFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.af, "field 'errorView'");
    target.errorView = view;
    view = finder.findRequiredView(source, R.id.pq, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.px, "field 'lvMyconcernMeactList'");
    target.lvMyconcernMeactList = finder.castView(view, R.id.px, "field 'lvMyconcernMeactList'");
    view = finder.findRequiredView(source, R.id.a1a, "field 'tvNoData'");
    target.tvNoData = finder.castView(view, R.id.a1a, "field 'tvNoData'");
  }

  @Override public void unbind(T target) {
    target.errorView = null;
    target.loadingView = null;
    target.lvMyconcernMeactList = null;
    target.tvNoData = null;
  }
}
