/*
 * Copies the screen's views from a given source into the fields of a RedBoxRecordAct and clears
 * them again. bind looks up each view by resource ID with findRequiredView, which throws when the
 * view is absent, and castView then casts it to the field's type. unbind sets the same fifteen
 * fields back to null. Because of the lookup, bind can only succeed once the source already holds
 * the inflated layout.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * The type parameter lets the same binder fill any subclass of RedBoxRecordAct, since it only
 * touches fields declared there.
 */
public class RedBoxRecordAct$$ViewBinder<T extends com.midalio.android.fate_it.ui.RedBoxRecordAct> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ch, "field 'btnTopLeft'");
    target.btnTopLeft = finder.castView(view, R.id.ch, "field 'btnTopLeft'");
    view = finder.findRequiredView(source, R.id.mw, "field 'ivTitle'");
    target.ivTitle = finder.castView(view, R.id.mw, "field 'ivTitle'");
    view = finder.findRequiredView(source, R.id.ci, "field 'btnTopRight'");
    target.btnTopRight = finder.castView(view, R.id.ci, "field 'btnTopRight'");
    view = finder.findRequiredView(source, R.id.a0n, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.a0n, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.zf, "field 'tvDraw'");
    target.tvDraw = finder.castView(view, R.id.zf, "field 'tvDraw'");
    view = finder.findRequiredView(source, R.id.a32, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.a32, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.xy, "field 'treeRedboxTabTv'");
    target.treeRedboxTabTv = finder.castView(view, R.id.xy, "field 'treeRedboxTabTv'");
    view = finder.findRequiredView(source, R.id.u5, "field 'redboxTabTv'");
    target.redboxTabTv = finder.castView(view, R.id.u5, "field 'redboxTabTv'");
    view = finder.findRequiredView(source, R.id.a70, "field 'withDrawTabTv'");
    target.withDrawTabTv = finder.castView(view, R.id.a70, "field 'withDrawTabTv'");
    view = finder.findRequiredView(source, R.id.ee, "field 'cursor'");
    target.cursor = finder.castView(view, R.id.ee, "field 'cursor'");
    view = finder.findRequiredView(source, R.id.a6d, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.a6d, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.a2l, "field 'tvServerQq'");
    target.tvServerQq = finder.castView(view, R.id.a2l, "field 'tvServerQq'");
    view = finder.findRequiredView(source, R.id.yp, "field 'tvAllMoney'");
    target.tvAllMoney = finder.castView(view, R.id.yp, "field 'tvAllMoney'");
    view = finder.findRequiredView(source, R.id.a2n, "field 'tvShareMoney'");
    target.tvShareMoney = finder.castView(view, R.id.a2n, "field 'tvShareMoney'");
    view = finder.findRequiredView(source, R.id.o6, "field 'llAllMoney'");
    target.llAllMoney = finder.castView(view, R.id.o6, "field 'llAllMoney'");
  }

  @Override
  public void unbind(T target) {
    target.btnTopLeft = null;
    target.ivTitle = null;
    target.btnTopRight = null;
    target.tvMoney = null;
    target.tvDraw = null;
    target.tvTips = null;
    target.treeRedboxTabTv = null;
    target.redboxTabTv = null;
    target.withDrawTabTv = null;
    target.cursor = null;
    target.viewPager = null;
    target.tvServerQq = null;
    target.tvAllMoney = null;
    target.tvShareMoney = null;
    target.llAllMoney = null;
  }
}
