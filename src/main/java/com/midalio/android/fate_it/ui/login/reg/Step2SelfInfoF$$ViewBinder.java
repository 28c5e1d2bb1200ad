/*
 * Copies each annotated view of a Step2SelfInfoF layout into the fragment's fields, and clears
 * them again later. bind looks up every field by its resource id in the given source and casts it
 * to the field's declared type. unbind sets all nine fields back to null, so the fragment must not
 * rely on them after its view is destroyed.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * ViewBinder: 映射控件
 */
public class Step2SelfInfoF$$ViewBinder<T extends Step2SelfInfoF> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from
    // source, so each of these views must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.re, "field 'nHeadIv'");
    target.nHeadIv = finder.castView(view, R.id.re, "field 'nHeadIv'");
    view = (View) finder.findRequiredView(source, R.id.rj, "field 'nNickNameTV'");
    target.nNickNameTV = finder.castView(view, R.id.rj, "field 'nNickNameTV'");
    view = (View) finder.findRequiredView(source, R.id.r7, "field 'nAgeTV'");
    target.nAgeTV = finder.castView(view, R.id.r7, "field 'nAgeTV'");
    view = (View) finder.findRequiredView(source, R.id.ny, "field 'linearLayout4'");
    target.linearLayout4 = finder.castView(view, R.id.ny, "field 'linearLayout4'");
    view = (View) finder.findRequiredView(source, R.id.rn, "field 'nRegeditBt'");
    target.nRegeditBt = finder.castView(view, R.id.rn, "field 'nRegeditBt'");
    view = (View) finder.findRequiredView(source, R.id.dp, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.dp, "field 'checkBox'");
    view = (View) finder.findRequiredView(source, R.id.a26, "field 'tvProtocol'");
    target.tvProtocol = finder.castView(view, R.id.a26, "field 'tvProtocol'");
    view = (View) finder.findRequiredView(source, R.id.f6, "field 'nickNameEt'");
    target.nickNameEt = finder.castView(view, R.id.f6, "field 'nickNameEt'");
    view = (View) finder.findRequiredView(source, R.id.ro, "field 'nSexRg'");
    target.nSexRg = finder.castView(view, R.id.ro, "field 'nSexRg'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, any fragment code that fires late, such as showError, sees null fields.
    target.nHeadIv = null;
    target.nNickNameTV = null;
    target.nAgeTV = null;
    target.linearLayout4 = null;
    target.nRegeditBt = null;
    target.checkBox = null;
    target.tvProtocol = null;
    target.nickNameEt = null;
    target.nSexRg = null;
  }
}
