/*
 * Fills SayHiDialog's eight package-visible view fields by resource id from the given source, and
 * clears every one of them again in unbind.
 */
package com.midalio.android.fate_it.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class SayHiDialog$$ViewBinder<T extends com.midalio.android.fate_it.dialog.SayHiDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent from the
    // layout, and castView converts the found view to the field's declared type, so each pair must
    // keep id and field in step with the @Bind annotations in SayHiDialog.
    view = finder.findRequiredView(source, R.id.s9, "field 'onkeySmall'");
    target.onkeySmall = finder.castView(view, R.id.s9, "field 'onkeySmall'");
    view = finder.findRequiredView(source, R.id.s6, "field 'onkeyOpen'");
    target.onkeyOpen = finder.castView(view, R.id.s6, "field 'onkeyOpen'");
    view = finder.findRequiredView(source, R.id.s8, "field 'onkeyOpenTs'");
    target.onkeyOpenTs = finder.castView(view, R.id.s8, "field 'onkeyOpenTs'");
    view = finder.findRequiredView(source, R.id.s7, "field 'onkeyOpenRl'");
    target.onkeyOpenRl = finder.castView(view, R.id.s7, "field 'onkeyOpenRl'");
    view = finder.findRequiredView(source, R.id.sa, "field 'onkeyUserSmall1'");
    target.onkeyUserSmall1 = finder.castView(view, R.id.sa, "field 'onkeyUserSmall1'");
    view = finder.findRequiredView(source, R.id.sb, "field 'onkeyUserSmall2'");
    target.onkeyUserSmall2 = finder.castView(view, R.id.sb, "field 'onkeyUserSmall2'");
    view = finder.findRequiredView(source, R.id.sc, "field 'onkeyUserSmall3'");
    target.onkeyUserSmall3 = finder.castView(view, R.id.sc, "field 'onkeyUserSmall3'");
    view = finder.findRequiredView(source, R.id.s5, "field 'onkeyClose'");
    target.onkeyClose = finder.castView(view, R.id.s5, "field 'onkeyClose'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops the dialog's references to its views, so nothing bound here
    // outlives the layout.
    target.onkeySmall = null;
    target.onkeyOpen = null;
    target.onkeyOpenTs = null;
    target.onkeyOpenRl = null;
    target.onkeyUserSmall1 = null;
    target.onkeyUserSmall2 = null;
    target.onkeyUserSmall3 = null;
    target.onkeyClose = null;
  }
}
