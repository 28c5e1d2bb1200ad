/*
 * Binds PaymentActivity's three payment channel rows and header title text by layout id when bind
 * runs; findRequiredView throws if any id is missing. unbind nulls all four references, so the
 * activity must not use those fields afterwards.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class PaymentActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.PaymentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a72, "field 'wxItem'");
    target.wxItem = finder.castView(view, R.id.a72, "field 'wxItem'");
    view = finder.findRequiredView(source, R.id.a7y, "field 'zfbItem'");
    target.zfbItem = finder.castView(view, R.id.a7y, "field 'zfbItem'");
    view = finder.findRequiredView(source, R.id.sl, "field 'paymentHeadTitle'");
    target.paymentHeadTitle = finder.castView(view, R.id.sl, "field 'paymentHeadTitle'");
    view = finder.findRequiredView(source, R.id.a7x, "field 'ylItem'");
    target.ylItem = finder.castView(view, R.id.a7x, "field 'ylItem'");
  }

  @Override public void unbind(T target) {
    target.wxItem = null;
    target.zfbItem = null;
    target.paymentHeadTitle = null;
    target.ylItem = null;
  }
}
