/*
 * ButterKnife binder for UserProtocolActivity. bind looks up the required view a6x and stores it
 * as webView, throwing if it is absent, and unbind clears that field so the target no longer holds
 * the view.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UserProtocolActivity$$ViewBinder<T extends UserProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a6x, "field 'webView'");
    target.webView = finder.castView(view, R.id.a6x, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
