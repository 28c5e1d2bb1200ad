/*
 * Wires the five views of the password-change screen into a UserModifyPwdAct, with one lookup and
 * cast per resource id, and unbind nulls the same fields. The three inputs are cast to
 * ClearEditText and the submit view to Button, so the layout's views at those ids must be of those
 * types.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.ClearEditText;

public class UserModifyPwdAct$$ViewBinder<T extends UserModifyPwdAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.a4c, "field 'txtModifypwdId'");
    target.txtModifypwdId = finder.castView(view, R.id.a4c, "field 'txtModifypwdId'");
    // The old, new and repeated password inputs use ids f3, f2 and f4 in that order, and each must
    // match the @Bind id on the activity's field.
    view = finder.findRequiredView(source, R.id.f3, "field 'edtTxtModifyOldpwd'");
    target.edtTxtModifyOldpwd = finder.castView(view, R.id.f3, "field 'edtTxtModifyOldpwd'");
    view = finder.findRequiredView(source, R.id.f2, "field 'edtTxtModifyNewpwd'");
    target.edtTxtModifyNewpwd = finder.castView(view, R.id.f2, "field 'edtTxtModifyNewpwd'");
    view = finder.findRequiredView(source, R.id.f4, "field 'edtTxtModifyRenewpwd'");
    target.edtTxtModifyRenewpwd = finder.castView(view, R.id.f4, "field 'edtTxtModifyRenewpwd'");
    view = finder.findRequiredView(source, R.id.bk, "field 'btnModifyPwdSubmit'");
    target.btnModifyPwdSubmit = finder.castView(view, R.id.bk, "field 'btnModifyPwdSubmit'");
  }

  @Override public void unbind(T target) {
    target.txtModifypwdId = null;
    target.edtTxtModifyOldpwd = null;
    target.edtTxtModifyNewpwd = null;
    target.edtTxtModifyRenewpwd = null;
    target.btnModifyPwdSubmit = null;
  }
}
