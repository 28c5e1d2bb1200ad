/*
 * Binds PaiActivity's three star text views, start button, tips text and background image by
 * layout id, then resolves two color resources into the red and black int fields through the
 * source's context. unbind nulls only the six view references; the two color ints keep their
 * values. A missing id makes findRequiredView throw during bind.
 */
package com.midalio.android.fate_it.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class PaiActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.PaiActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a2q, "field 'tvStar1'");
    target.tvStar1 = finder.castView(view, R.id.a2q, "field 'tvStar1'");
    view = finder.findRequiredView(source, R.id.a2r, "field 'tvStar2'");
    target.tvStar2 = finder.castView(view, R.id.a2r, "field 'tvStar2'");
    view = finder.findRequiredView(source, R.id.a2s, "field 'tvStar3'");
    target.tvStar3 = finder.castView(view, R.id.a2s, "field 'tvStar3'");
    view = finder.findRequiredView(source, R.id.a2t, "field 'tvStart'");
    target.tvStart = finder.castView(view, R.id.a2t, "field 'tvStart'");
    view = finder.findRequiredView(source, R.id.a32, "field 'tvTips'");
    target.tvTips = finder.castView(view, R.id.a32, "field 'tvTips'");
    view = finder.findRequiredView(source, R.id.i5, "field 'bgImg'");
    target.bgImg = finder.castView(view, R.id.i5, "field 'bgImg'");
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.red = res.getColor(R.color.d8);
    target.black = res.getColor(R.color.k);
  }

  @Override public void unbind(T target) {
    target.tvStar1 = null;
    target.tvStar2 = null;
    target.tvStar3 = null;
    target.tvStart = null;
    target.tvTips = null;
    target.bgImg = null;
  }
}
