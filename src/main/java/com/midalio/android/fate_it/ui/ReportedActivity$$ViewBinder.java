/*
 * Assigns the six widget fields of ReportedActivity from its layout and clears them again. bind
 * finds each required view by id in the source and casts it to the field's type, failing on a
 * missing id with the quoted field name in the message. unbind resets all six fields to null, so
 * they must not be used after it.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ReportedActivity$$ViewBinder<T extends ReportedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wh, "field 'stateBarLayout'");
    target.stateBarLayout = finder.castView(view, R.id.wh, "field 'stateBarLayout'");
    view = finder.findRequiredView(source, R.id.b_, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.b_, "field 'btnBack'");
    view = finder.findRequiredView(source, R.id.mw, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.mw, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.ci, "field 'btnTopRight'");
    target.btnTopRight = finder.castView(view, R.id.ci, "field 'btnTopRight'");
    view = finder.findRequiredView(source, R.id.ud, "field 'reportTitleBar'");
    target.reportTitleBar = finder.castView(view, R.id.ud, "field 'reportTitleBar'");
    view = finder.findRequiredView(source, R.id.mz, "field 'jy'");
    target.jy = finder.castView(view, R.id.mz, "field 'jy'");
  }

  @Override public void unbind(T target) {
    target.stateBarLayout = null;
    target.btnBack = null;
    target.ivTitle = null;
    target.btnTopRight = null;
    target.reportTitleBar = null;
    target.jy = null;
  }
}
