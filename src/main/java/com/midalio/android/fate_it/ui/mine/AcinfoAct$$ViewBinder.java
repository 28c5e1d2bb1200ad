/*
 * Wires AcinfoAct's two TextViews for ButterKnife: bind finds each required view by id in the
 * source and casts it into the target field, and unbind clears both fields.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class AcinfoAct$$ViewBinder<T extends AcinfoAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the error names the quoted field.
    view = finder.findRequiredView(source, R.id.a8, "field 'activityTitle'");
    target.activityTitle = finder.castView(view, R.id.a8, "field 'activityTitle'");
    view = finder.findRequiredView(source, R.id.a7, "field 'activityContext'");
    target.activityContext = finder.castView(view, R.id.a7, "field 'activityContext'");
  }

  @Override public void unbind(T target) {
    target.activityTitle = null;
    target.activityContext = null;
  }
}
