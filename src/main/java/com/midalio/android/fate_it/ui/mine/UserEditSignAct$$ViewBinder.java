/*
 * Wires the five views of the sign-editing screen into a UserEditSignAct. bind looks each view up
 * by resource id in source through the Finder and casts it to the target field's type. unbind
 * clears the same five fields so the activity no longer holds them.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UserEditSignAct$$ViewBinder<T extends UserEditSignAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from source, and the quoted field name goes
    // into that error, so it must match the field being set.
    view = finder.findRequiredView(source, R.id.ch, "field 'btnTopLeft'");
    target.btnTopLeft = finder.castView(view, R.id.ch, "field 'btnTopLeft'");
    view = finder.findRequiredView(source, R.id.ci, "field 'btnTopRight'");
    target.btnTopRight = finder.castView(view, R.id.ci, "field 'btnTopRight'");
    view = finder.findRequiredView(source, R.id.f1, "field 'editTxtSignContent'");
    target.editTxtSignContent = finder.castView(view, R.id.f1, "field 'editTxtSignContent'");
    view = finder.findRequiredView(source, R.id.a4q, "field 'txtSignContentNum'");
    target.txtSignContentNum = finder.castView(view, R.id.a4q, "field 'txtSignContentNum'");
    view = finder.findRequiredView(source, R.id.kh, "field 'imgSignContentDel'");
    target.imgSignContentDel = finder.castView(view, R.id.kh, "field 'imgSignContentDel'");
  }

  /**
   * Each field set in bind is nulled here, so a field added to one method must also be added to
   * the other.
   */
  @Override public void unbind(T target) {
    target.btnTopLeft = null;
    target.btnTopRight = null;
    target.editTxtSignContent = null;
    target.txtSignContentNum = null;
    target.imgSignContentDel = null;
  }
}
