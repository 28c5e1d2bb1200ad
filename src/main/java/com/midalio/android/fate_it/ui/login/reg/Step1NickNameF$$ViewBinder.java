/*
 * Binds Step1NickNameF's two text views, nickname field and next button from the inflated layout,
 * casting each to its field type. A missing or mistyped view throws an exception carrying the
 * quoted field description.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class Step1NickNameF$$ViewBinder<T extends Step1NickNameF> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.x3, "field 'textView11'");
    target.textView11 = finder.castView(view, R.id.x3, "field 'textView11'");
    view = finder.findRequiredView(source, R.id.x4, "field 'textView12'");
    target.textView12 = finder.castView(view, R.id.x4, "field 'textView12'");
    view = finder.findRequiredView(source, R.id.f6, "field 'edtNickName'");
    target.edtNickName = finder.castView(view, R.id.f6, "field 'edtNickName'");
    view = finder.findRequiredView(source, R.id.rn, "field 'nRegeditBt'");
    target.nRegeditBt = finder.castView(view, R.id.rn, "field 'nRegeditBt'");
  }

  /**
   * Clears all four fields. Step1NickNameF calls ButterKnife.unbind in onDestroyView, and that
   * call leads here.
   */
  @Override public void unbind(T target) {
    target.textView11 = null;
    target.textView12 = null;
    target.edtNickName = null;
    target.nRegeditBt = null;
  }
}
