/*
 * Binds the seven view fields of an InviteActivity and clears them again. Each view is looked up
 * by id in the source and cast to its field's type. Butter Knife's findRequiredView reports an
 * error naming the quoted field when the id is absent, so the layout must contain every id listed
 * here.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class InviteActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.InviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is looked up and then cast with the same id and description, so a missing view or
    // a view of the wrong type is reported against that field.
    view = finder.findRequiredView(source, R.id.i5, "field 'imgBg'");
    target.imgBg = finder.castView(view, R.id.i5, "field 'imgBg'");
    view = finder.findRequiredView(source, R.id.j7, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.j7, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.a0r, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.a0r, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.a38, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.a38, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.a3g, "field 'tvWait'");
    target.tvWait = finder.castView(view, R.id.a3g, "field 'tvWait'");
    view = finder.findRequiredView(source, R.id.j4, "field 'imgHangUp'");
    target.imgHangUp = finder.castView(view, R.id.j4, "field 'imgHangUp'");
    view = finder.findRequiredView(source, R.id.i3, "field 'imgAns'");
    target.imgAns = finder.castView(view, R.id.i3, "field 'imgAns'");
  }

  /**
   * Clears every field that bind assigned, so the activity holds no view references after
   * ButterKnife.unbind runs in onDestroy.
   */
  @Override public void unbind(T target) {
    target.imgBg = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvType = null;
    target.tvWait = null;
    target.imgHangUp = null;
    target.imgAns = null;
  }
}
