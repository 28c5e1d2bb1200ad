/*
 * Binds the forgot-password screen's seven view fields by resource id, and clears them again in
 * unbind. bind looks up each view in source and casts it to the field's type. ButterKnife's
 * findRequiredView and castView throw an exception carrying the quoted field description when a
 * view is missing or has the wrong type.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ForgetPwdActivity$$ViewBinder<T extends ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.al, "field 'back'");
    target.back = finder.castView(view, R.id.al, "field 'back'");
    view = finder.findRequiredView(source, R.id.rd, "field 'nForgetTelEt'");
    target.nForgetTelEt = finder.castView(view, R.id.rd, "field 'nForgetTelEt'");
    view = finder.findRequiredView(source, R.id.ra, "field 'nForgetCodeEt'");
    target.nForgetCodeEt = finder.castView(view, R.id.ra, "field 'nForgetCodeEt'");
    view = finder.findRequiredView(source, R.id.r_, "field 'nForgetCodeBt'");
    target.nForgetCodeBt = finder.castView(view, R.id.r_, "field 'nForgetCodeBt'");
    view = finder.findRequiredView(source, R.id.rb, "field 'nForgetPwd'");
    target.nForgetPwd = finder.castView(view, R.id.rb, "field 'nForgetPwd'");
    view = finder.findRequiredView(source, R.id.rc, "field 'nForgetPwd2'");
    target.nForgetPwd2 = finder.castView(view, R.id.rc, "field 'nForgetPwd2'");
    view = finder.findRequiredView(source, R.id.r9, "field 'nForgetBt'");
    target.nForgetBt = finder.castView(view, R.id.r9, "field 'nForgetBt'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding the views; any use of these
   * fields after this sees null.
   */
  @Override public void unbind(T target) {
    target.back = null;
    target.nForgetTelEt = null;
    target.nForgetCodeEt = null;
    target.nForgetCodeBt = null;
    target.nForgetPwd = null;
    target.nForgetPwd2 = null;
    target.nForgetBt = null;
  }
}
