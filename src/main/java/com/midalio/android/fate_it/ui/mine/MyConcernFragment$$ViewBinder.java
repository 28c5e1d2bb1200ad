/*
 * Connects MyConcernFragment's four view fields to their views in the inflated layout through
 * ButterKnife: bind looks each one up by id, failing with the quoted field name if any is missing,
 * and unbind clears them again.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyConcernFragment$$ViewBinder<T extends MyConcernFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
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

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind in the fragment's onDestroyView; the fragment's null
    // checks rely on these fields being cleared here.
    target.errorView = null;
    target.loadingView = null;
    target.lvMyconcernMeactList = null;
    target.tvNoData = null;
  }
}
