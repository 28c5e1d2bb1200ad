/*
 * Connects MyYCoinActivity's cursor image, pager, the ivVipKf image and the two title labels to
 * their views by id through ButterKnife, casting each to its field type; unbind sets all five back
 * to null.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyYCoinActivity$$ViewBinder<T extends MyYCoinActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ee, "field 'cursor'");
    target.cursor = finder.castView(view, R.id.ee, "field 'cursor'");
    view = finder.findRequiredView(source, R.id.a6d, "field 'viewPager'");
    // The pager is cast to ViewPagerFixed, the field's type, so the layout must hold that view at
    // this id.
    target.viewPager = finder.castView(view, R.id.a6d, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.my, "field 'ivVipKf'");
    target.ivVipKf = finder.castView(view, R.id.my, "field 'ivVipKf'");
    view = finder.findRequiredView(source, R.id.xt, "field 'titleYTv'");
    target.titleYTv = finder.castView(view, R.id.xt, "field 'titleYTv'");
    view = finder.findRequiredView(source, R.id.xs, "field 'titleVipTv'");
    target.titleVipTv = finder.castView(view, R.id.xs, "field 'titleVipTv'");
  }

  @Override
  public void unbind(T target) {
    target.cursor = null;
    target.viewPager = null;
    target.ivVipKf = null;
    target.titleYTv = null;
    target.titleVipTv = null;
  }
}
