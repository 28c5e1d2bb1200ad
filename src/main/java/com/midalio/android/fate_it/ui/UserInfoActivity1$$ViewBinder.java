/*
 * Binds four view fields of UserInfoActivity1 from the view tree by id, and clears them again.
 * bind looks up each required view and casts it to the field's type. unbind sets the same four
 * fields to null.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.share.IRecyclerView;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class UserInfoActivity1$$ViewBinder<T extends UserInfoActivity1> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error reported when a required view is missing.
    view = finder.findRequiredView(source, R.id.a9x, "field 'mListView'");
    target.mListView = (IRecyclerView) finder.castView(view, R.id.a9x, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.a24, "field 'titleBar'");
    target.titleBar = (TitleBar) finder.castView(view, R.id.a24, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.a9m, "field 'userinfo_bottom'");
    // The field is declared as a plain View, so no cast step is needed.
    target.userinfo_bottom = view;
    view = finder.findRequiredView(source, R.id.xu, "field 'reportedLayout'");
    target.reportedLayout = (RelativeLayout) finder.castView(view, R.id.xu, "field 'reportedLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.titleBar = null;
    target.userinfo_bottom = null;
    target.reportedLayout = null;
  }
}
