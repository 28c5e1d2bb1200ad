/*
 * Connects the seven fields of BindBankActivity to views in the source by resource id, and clears
 * them again. bind looks up each view with findRequiredView, so a missing view fails the bind. It
 * then assigns the view through castView, so each field's declared type decides the cast. The
 * quoted field names are only labels passed with each lookup.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class BindBankActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.BindBankActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.fj, "field 'etCardName'");
    target.etCardName = finder.castView(view, R.id.fj, "field 'etCardName'");
    view = finder.findRequiredView(source, R.id.fg, "field 'etBankName'");
    target.etBankName = finder.castView(view, R.id.fg, "field 'etBankName'");
    view = finder.findRequiredView(source, R.id.fh, "field 'etCardAdress'");
    target.etCardAdress = finder.castView(view, R.id.fh, "field 'etCardAdress'");
    view = finder.findRequiredView(source, R.id.fi, "field 'etCardLocalBranch'");
    target.etCardLocalBranch = finder.castView(view, R.id.fi, "field 'etCardLocalBranch'");
    view = finder.findRequiredView(source, R.id.fk, "field 'etCardNum'");
    target.etCardNum = finder.castView(view, R.id.fk, "field 'etCardNum'");
    view = finder.findRequiredView(source, R.id.br, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.br, "field 'btnNext'");
  }

  /**
   * Nulls exactly the fields bind assigns, so the activity holds no views afterwards. A field
   * added to bind needs its matching line here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.etCardName = null;
    target.etBankName = null;
    target.etCardAdress = null;
    target.etCardLocalBranch = null;
    target.etCardNum = null;
    target.btnNext = null;
  }
}
