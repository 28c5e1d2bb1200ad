/*
 * Connects the report screen's ten widget fields to views in its layout and disconnects them
 * again. bind looks up each view by its resource id in the given source, casts it to the field's
 * declared type and assigns it, so it must run after the layout is in place and before any field
 * is used. unbind sets every one of those fields back to null, after which the activity's widget
 * references must not be touched.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the quoted field
    // name is the label used in that failure's message.
    view = finder.findRequiredView(source, R.id.xp, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xp, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.ue, "field 'reportTxt1'");
    target.reportTxt1 = finder.castView(view, R.id.ue, "field 'reportTxt1'");
    view = finder.findRequiredView(source, R.id.uf, "field 'reportTxt2'");
    target.reportTxt2 = finder.castView(view, R.id.uf, "field 'reportTxt2'");
    view = finder.findRequiredView(source, R.id.ug, "field 'reportTxt3'");
    target.reportTxt3 = finder.castView(view, R.id.ug, "field 'reportTxt3'");
    view = finder.findRequiredView(source, R.id.uh, "field 'reportTxt4'");
    target.reportTxt4 = finder.castView(view, R.id.uh, "field 'reportTxt4'");
    view = finder.findRequiredView(source, R.id.ui, "field 'reportTxt5'");
    target.reportTxt5 = finder.castView(view, R.id.ui, "field 'reportTxt5'");
    view = finder.findRequiredView(source, R.id.uj, "field 'reportTxt6'");
    target.reportTxt6 = finder.castView(view, R.id.uj, "field 'reportTxt6'");
    view = finder.findRequiredView(source, R.id.uk, "field 'reportTxt7'");
    target.reportTxt7 = finder.castView(view, R.id.uk, "field 'reportTxt7'");
    view = finder.findRequiredView(source, R.id.gk, "field 'gridV'");
    target.gridV = finder.castView(view, R.id.gk, "field 'gridV'");
    view = finder.findRequiredView(source, R.id.ub, "field 'reportBt'");
    target.reportBt = finder.castView(view, R.id.ub, "field 'reportBt'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.reportTxt1 = null;
    target.reportTxt2 = null;
    target.reportTxt3 = null;
    target.reportTxt4 = null;
    target.reportTxt5 = null;
    target.reportTxt6 = null;
    target.reportTxt7 = null;
    target.gridV = null;
    target.reportBt = null;
  }
}
