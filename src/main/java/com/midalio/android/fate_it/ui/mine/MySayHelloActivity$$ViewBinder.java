/*
 * Connects MySayHelloActivity's two tab labels, two tab cursor images and the pager to their views
 * by id through ButterKnife; bind fails with the quoted field name if any required id is missing,
 * and unbind sets all five fields back to null.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MySayHelloActivity$$ViewBinder<T extends MySayHelloActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a6j, "field 'viewpagerFollowMe'");
    target.viewpagerFollowMe = finder.castView(view, R.id.a6j, "field 'viewpagerFollowMe'");
    view = finder.findRequiredView(source, R.id.a6k, "field 'viewpagerMeFollow'");
    target.viewpagerMeFollow = finder.castView(view, R.id.a6k, "field 'viewpagerMeFollow'");
    view = finder.findRequiredView(source, R.id.r4, "field 'myconcernCursor'");
    target.myconcernCursor = finder.castView(view, R.id.r4, "field 'myconcernCursor'");
    view = finder.findRequiredView(source, R.id.r5, "field 'myconcernCursor1'");
    target.myconcernCursor1 = finder.castView(view, R.id.r5, "field 'myconcernCursor1'");
    // The pager is cast to the field's NoScrollViewPager type, so the view at this id must be of
    // that type.
    view = finder.findRequiredView(source, R.id.r6, "field 'myconcernVPager'");
    target.myconcernVPager = finder.castView(view, R.id.r6, "field 'myconcernVPager'");
  }

  @Override
  public void unbind(T target) {
    target.viewpagerFollowMe = null;
    target.viewpagerMeFollow = null;
    target.myconcernCursor = null;
    target.myconcernCursor1 = null;
    target.myconcernVPager = null;
  }
}
