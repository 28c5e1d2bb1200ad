/*
 * Binds the ten view fields of MoneyRecordFragment by resource id for ButterKnife and clears them
 * again on unbind. bind looks up each required view in source and casts it to the type of its
 * field. The quoted field description appears in the exception that ButterKnife throws when a view
 * is missing. unbind nulls the same ten fields, and MoneyRecordFragment tests for that null after
 * onDestroyView.
 */
package com.midalio.android.fate_it.ui.moneybag;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MoneyRecordFragment$$ViewBinder<T extends com.midalio.android.fate_it.ui.moneybag.MoneyRecordFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view given to ButterKnife.bind in onCreateView; a single missing id fails
   * the whole bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field follows the same two steps on the shared local: find the required view, then cast
    // it and assign it to the target.
    view = finder.findRequiredView(source, R.id.a32, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.a32, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.z3, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.z3, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.a1f, "field 'tvPath'");
    target.tvPath = finder.castView(view, R.id.a1f, "field 'tvPath'");
    view = finder.findRequiredView(source, R.id.a0n, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.a0n, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.a2v, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.a2v, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.p5, "field 'llSummary'");
    target.llSummary = finder.castView(view, R.id.p5, "field 'llSummary'");
    view = finder.findRequiredView(source, R.id.a78, "field 'xlistview'");
    target.xlistview = finder.castView(view, R.id.a78, "field 'xlistview'");
    view = finder.findRequiredView(source, R.id.z2, "field 'tvDataTip'");
    target.tvDataTip = finder.castView(view, R.id.z2, "field 'tvDataTip'");
    view = finder.findRequiredView(source, R.id.a2x, "field 'tvSumTip'");
    target.tvSumTip = finder.castView(view, R.id.a2x, "field 'tvSumTip'");
    view = finder.findRequiredView(source, R.id.bu, "field 'btnOneKey'");
    target.btnOneKey = finder.castView(view, R.id.bu, "field 'btnOneKey'");
  }

  /**
   * This must clear every field that bind assigns; a field left out would keep a reference to the
   * destroyed view.
   */
  @Override public void unbind(T target) {
    target.tvTips = null;
    target.tvDate = null;
    target.tvPath = null;
    target.tvMoney = null;
    target.tvStatus = null;
    target.llSummary = null;
    target.xlistview = null;
    target.tvDataTip = null;
    target.tvSumTip = null;
    target.btnOneKey = null;
  }
}
