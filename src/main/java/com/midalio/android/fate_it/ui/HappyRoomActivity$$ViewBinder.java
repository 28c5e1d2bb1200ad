/*
 * Wires the activity's views for ButterKnife. bind looks up each required view in the source by
 * resource id and casts it into the matching field of the target. The five coin images and the
 * three other tappable images also get a debouncing click listener that forwards to
 * target.clickEvent, while the time text and the body layout get fields only. unbind clears all
 * ten fields but leaves the listeners on the views.
 */
package com.midalio.android.fate_it.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jdd.zwb.R;

public class HappyRoomActivity$$ViewBinder<T extends HappyRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the quoted description in its message, if the id is absent
    // from source, so a layout lacking any of these ids fails at bind time rather than at first
    // use.
    view = finder.findRequiredView(source, R.id.ie, "field 'imgCoin20' and method 'clickEvent'");
    target.imgCoin20 = finder.castView(view, R.id.ie, "field 'imgCoin20'");
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // next main-thread pass, so a quick double tap reaches clickEvent once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // This id comes from a different generated R class than the others, so this binder, the @Bind
    // on the field and the @OnClick list must all keep naming that same class.
    view = finder.findRequiredView(source, com.yfb.android.tcma.R.id.img_coin50, "field 'imgCoin50' and method 'clickEvent'");
    target.imgCoin50 = finder.castView(view, com.yfb.android.tcma.R.id.img_coin50, "field 'imgCoin50'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ic, "field 'imgCoin100' and method 'clickEvent'");
    target.imgCoin100 = finder.castView(view, R.id.ic, "field 'imgCoin100'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ig, "field 'imgCoin500' and method 'clickEvent'");
    target.imgCoin500 = finder.castView(view, R.id.ig, "field 'imgCoin500'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id, "field 'imgCoin1000' and method 'clickEvent'");
    target.imgCoin1000 = finder.castView(view, R.id.id, "field 'imgCoin1000'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.i6, "field 'imgBig' and method 'clickEvent'");
    target.imgBig = finder.castView(view, R.id.i6, "field 'imgBig'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iu, "field 'imgFa' and method 'clickEvent'");
    target.imgFa = finder.castView(view, R.id.iu, "field 'imgFa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ki, "field 'imgSmall' and method 'clickEvent'");
    target.imgSmall = finder.castView(view, R.id.ki, "field 'imgSmall'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    // Views from here on are only read by the activity, so no listener is attached.
    view = finder.findRequiredView(source, R.id.a31, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.a31, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.b0, "field 'bodyLayout'");
    target.bodyLayout = finder.castView(view, R.id.b0, "field 'bodyLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind filled; the views themselves keep their listeners.
    target.imgCoin20 = null;
    target.imgCoin50 = null;
    target.imgCoin100 = null;
    target.imgCoin500 = null;
    target.imgCoin1000 = null;
    target.imgBig = null;
    target.imgFa = null;
    target.imgSmall = null;
    target.tvTime = null;
    target.bodyLayout = null;
  }
}
