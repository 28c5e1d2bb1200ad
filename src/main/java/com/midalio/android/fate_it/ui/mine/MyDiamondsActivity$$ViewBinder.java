/*
 * Connects MyDiamondsActivity's five view fields to their views by id through ButterKnife, casting
 * the list and text views to their field types and leaving the loading and error views as plain
 * View.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyDiamondsActivity$$ViewBinder<T extends MyDiamondsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when this id is absent from the layout.
    view = finder.findRequiredView(source, R.id.r2, "field 'myDiamondLv'");
    target.myDiamondLv = finder.castView(view, R.id.r2, "field 'myDiamondLv'");
    view = finder.findRequiredView(source, R.id.eh, "field 'diamondSumTv'");
    target.diamondSumTv = finder.castView(view, R.id.eh, "field 'diamondSumTv'");
    view = finder.findRequiredView(source, R.id.as, "field 'barRightBt'");
    target.barRightBt = finder.castView(view, R.id.as, "field 'barRightBt'");
    view = finder.findRequiredView(source, R.id.pq, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.rt, "field 'loadErrorView'");
    target.loadErrorView = view;
  }

  @Override
  public void unbind(T target) {
    // Clears every bound field, so the activity's views are no longer referenced after unbinding.
    target.myDiamondLv = null;
    target.diamondSumTv = null;
    target.barRightBt = null;
    target.loadingView = null;
    target.loadErrorView = null;
  }
}
