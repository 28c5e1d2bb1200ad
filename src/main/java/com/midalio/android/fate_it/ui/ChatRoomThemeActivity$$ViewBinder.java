/*
 * Binds recyclerView, imgBack and tvDes of ChatRoomThemeActivity to views found by resource id in
 * the source, with castView fitting each to its field type. unbind nulls the same three fields so
 * the activity drops them.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ChatRoomThemeActivity$$ViewBinder<T extends com.midalio.android.fate_it.ui.ChatRoomThemeActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.vj, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.i4, "field 'imgBack'");
    target.imgBack = finder.castView(view, R.id.i4, "field 'imgBack'");
    view = finder.findRequiredView(source, R.id.yi, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.yi, "field 'tvDes'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.imgBack = null;
    target.tvDes = null;
  }
}
