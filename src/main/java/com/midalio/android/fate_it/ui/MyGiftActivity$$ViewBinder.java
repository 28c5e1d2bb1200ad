/*
 * Binds six required views of a MyGiftActivity by id: two tab labels, their two containers, the
 * cursor image and the gift pager. unbind sets every one of them back to null.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyGiftActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.MyGiftActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is found and then cast to its field's type with the same id, for example
    // ViewPagerFixed for pagerMyGift. A wrong view type is reported against the quoted field.
    view = finder.findRequiredView(source, R.id.zk, "field 'tvGiftGet'");
    target.tvGiftGet = finder.castView(view, R.id.zk, "field 'tvGiftGet'");
    view = finder.findRequiredView(source, R.id.v3, "field 'rlGiftGet'");
    target.rlGiftGet = finder.castView(view, R.id.v3, "field 'rlGiftGet'");
    view = finder.findRequiredView(source, R.id.zt, "field 'tvGiftSend'");
    target.tvGiftSend = finder.castView(view, R.id.zt, "field 'tvGiftSend'");
    view = finder.findRequiredView(source, R.id.v4, "field 'rlGiftSend'");
    target.rlGiftSend = finder.castView(view, R.id.v4, "field 'rlGiftSend'");
    view = finder.findRequiredView(source, R.id.gr, "field 'homeCursor'");
    target.homeCursor = finder.castView(view, R.id.gr, "field 'homeCursor'");
    view = finder.findRequiredView(source, R.id.sh, "field 'pagerMyGift'");
    target.pagerMyGift = finder.castView(view, R.id.sh, "field 'pagerMyGift'");
  }

  /**
   * Clears all six references so the activity no longer holds its views once unbound.
   */
  @Override public void unbind(T target) {
    target.tvGiftGet = null;
    target.rlGiftGet = null;
    target.tvGiftSend = null;
    target.rlGiftSend = null;
    target.homeCursor = null;
    target.pagerMyGift = null;
  }
}
