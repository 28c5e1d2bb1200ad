/*
 * Binds NRegActivity's back image by resource id, throwing with the quoted field description if
 * the view is missing or has the wrong type, and nulls it again in unbind.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class NRegActivity$$ViewBinder<T extends NRegActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.al, "field 'back'");
    target.back = finder.castView(view, R.id.al, "field 'back'");
  }

  @Override public void unbind(T target) {
    target.back = null;
  }
}
