/*
 * Binds the seven views that SplashActivity's annotated fields need, looking each one up by
 * resource id and casting it to the field's type, and clears them all on unbind. bind must run
 * after the layout holding these ids is in place, because a required lookup fails when an id is
 * absent.
 */
package com.midalio.android.fate_it;

import android.view.View;

import com.jdd.zwb.R;

public class SplashActivity$$ViewBinder<T extends com.midalio.android.fate_it.SplashActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hf, "field 'imageview'");
    target.imageview = finder.castView(view, R.id.hf, "field 'imageview'");
    view = finder.findRequiredView(source, R.id.u7, "field 'regBt'");
    target.regBt = finder.castView(view, R.id.u7, "field 'regBt'");
    view = finder.findRequiredView(source, R.id.pt, "field 'loginBt'");
    target.loginBt = finder.castView(view, R.id.pt, "field 'loginBt'");
    view = finder.findRequiredView(source, R.id.u8, "field 'regLoginLayout'");
    target.regLoginLayout = finder.castView(view, R.id.u8, "field 'regLoginLayout'");
    view = finder.findRequiredView(source, R.id.l5, "field 'imgWechat'");
    target.imgWechat = finder.castView(view, R.id.l5, "field 'imgWechat'");
    view = finder.findRequiredView(source, R.id.k_, "field 'imgQQ'");
    target.imgQQ = finder.castView(view, R.id.k_, "field 'imgQQ'");
    view = finder.findRequiredView(source, R.id.xb, "field 'thirdlayout'");
    target.thirdlayout = finder.castView(view, R.id.xb, "field 'thirdlayout'");
  }

  /**
   * Nulls every bound field so the activity stops holding the views; bind has to run again before
   * any of these fields is used.
   */
  @Override public void unbind(T target) {
    target.imageview = null;
    target.regBt = null;
    target.loginBt = null;
    target.regLoginLayout = null;
    target.imgWechat = null;
    target.imgQQ = null;
    target.thirdlayout = null;
  }
}
