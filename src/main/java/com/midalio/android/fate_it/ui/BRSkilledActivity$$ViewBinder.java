/*
 * ButterKnife binder for BRSkilledActivity. bind looks up each required view by resource id in the
 * source, then casts it and stores it in the matching package-visible field of the target. unbind
 * clears the same eleven fields. Because each lookup is required, a layout without one of these
 * ids fails during binding instead of leaving a field null. The binder must run after the
 * activity's content view is set, and the fields must not be used after unbind.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class BRSkilledActivity$$ViewBinder<T extends BRSkilledActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups go in field declaration order; the description string only labels errors for the field
   * being bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.xj, "field 'title1'");
    target.title1 = finder.castView(view, R.id.xj, "field 'title1'");
    view = finder.findRequiredView(source, R.id.fx, "field 'finishTelBt'");
    target.finishTelBt = finder.castView(view, R.id.fx, "field 'finishTelBt'");
    view = finder.findRequiredView(source, R.id.ao, "field 'bandTelItem'");
    target.bandTelItem = finder.castView(view, R.id.ao, "field 'bandTelItem'");
    view = finder.findRequiredView(source, R.id.xk, "field 'title2'");
    target.title2 = finder.castView(view, R.id.xk, "field 'title2'");
    view = finder.findRequiredView(source, R.id.fz, "field 'finishVnameBt'");
    target.finishVnameBt = finder.castView(view, R.id.fz, "field 'finishVnameBt'");
    view = finder.findRequiredView(source, R.id.an, "field 'bandTNameItem'");
    target.bandTNameItem = finder.castView(view, R.id.an, "field 'bandTNameItem'");
    view = finder.findRequiredView(source, R.id.xl, "field 'title3'");
    target.title3 = finder.castView(view, R.id.xl, "field 'title3'");
    view = finder.findRequiredView(source, R.id.x5, "field 'textView13'");
    target.textView13 = finder.castView(view, R.id.x5, "field 'textView13'");
    view = finder.findRequiredView(source, R.id.fy, "field 'finishVideoBt'");
    target.finishVideoBt = finder.castView(view, R.id.fy, "field 'finishVideoBt'");
    view = finder.findRequiredView(source, R.id.ap, "field 'bandVideoItem'");
    target.bandVideoItem = finder.castView(view, R.id.ap, "field 'bandVideoItem'");
  }

  /**
   * Nulls every bound field so the activity stops holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.title1 = null;
    target.finishTelBt = null;
    target.bandTelItem = null;
    target.title2 = null;
    target.finishVnameBt = null;
    target.bandTNameItem = null;
    target.title3 = null;
    target.textView13 = null;
    target.finishVideoBt = null;
    target.bandVideoItem = null;
  }
}
