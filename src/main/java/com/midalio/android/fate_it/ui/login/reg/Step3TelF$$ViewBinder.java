/*
 * Binds and clears the four views of Step3TelF. bind looks up each view by id in source and casts
 * it to the field's type, failing with the quoted field name when a view is missing. unbind sets
 * all four fields back to null.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * ViewBinder: 映射控件
 */
public class Step3TelF$$ViewBinder<T extends Step3TelF> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rp, "field 'nTelEt'");
    target.nTelEt = finder.castView(view, R.id.rp, "field 'nTelEt'");
    view = (View) finder.findRequiredView(source, R.id.rk, "field 'nPswEt'");
    target.nPswEt = finder.castView(view, R.id.rk, "field 'nPswEt'");
    view = (View) finder.findRequiredView(source, R.id.rm, "field 'nPswEt1'");
    target.nPswEt1 = finder.castView(view, R.id.rm, "field 'nPswEt1'");
    view = (View) finder.findRequiredView(source, R.id.rn, "field 'nRegeditBt'");
    target.nRegeditBt = finder.castView(view, R.id.rn, "field 'nRegeditBt'");
  }

  @Override
  public void unbind(T target) {
    target.nTelEt = null;
    target.nPswEt = null;
    target.nPswEt1 = null;
    target.nRegeditBt = null;
  }
}
