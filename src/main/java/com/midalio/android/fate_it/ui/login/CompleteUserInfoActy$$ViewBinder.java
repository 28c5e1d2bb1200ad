/*
 * Looks up seventeen views by resource id in the given source and stores each one, cast to the
 * declared type of the matching field, into a CompleteUserInfoActy; unbind sets the same seventeen
 * fields back to null so the activity no longer holds those views. The finder decides where the
 * views are searched for, and the quoted string passed with each call is the description it
 * reports when a lookup or cast fails.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/**
 * Generic in the activity type, so a subclass of CompleteUserInfoActy can use this binder and have
 * its inherited fields filled.
 */
public class CompleteUserInfoActy$$ViewBinder<T extends CompleteUserInfoActy> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is found and cast before the next id is
    // handled, so the first missing or mistyped view ends binding and leaves every later field
    // unset.
    View view;
    view = finder.findRequiredView(source, R.id.kb, "field 'imgRegInfoUploadPhoto'");
    // castView infers its target type from the field being assigned, so changing a field's
    // declared type in the activity changes this cast; the id must match the one used in the
    // findRequiredView call just above.
    target.imgRegInfoUploadPhoto = finder.castView(view, R.id.kb, "field 'imgRegInfoUploadPhoto'");
    view = finder.findRequiredView(source, R.id.a4m, "field 'txtRegInfoJob'");
    target.txtRegInfoJob = finder.castView(view, R.id.a4m, "field 'txtRegInfoJob'");
    view = finder.findRequiredView(source, R.id.nj, "field 'layoutRegInfoJob'");
    target.layoutRegInfoJob = finder.castView(view, R.id.nj, "field 'layoutRegInfoJob'");
    view = finder.findRequiredView(source, R.id.a4h, "field 'txtRegInfoEduDesc'");
    target.txtRegInfoEduDesc = finder.castView(view, R.id.a4h, "field 'txtRegInfoEduDesc'");
    view = finder.findRequiredView(source, R.id.a4g, "field 'txtRegInfoEdu'");
    target.txtRegInfoEdu = finder.castView(view, R.id.a4g, "field 'txtRegInfoEdu'");
    view = finder.findRequiredView(source, R.id.ng, "field 'layoutRegInfoEdu'");
    target.layoutRegInfoEdu = finder.castView(view, R.id.ng, "field 'layoutRegInfoEdu'");
    view = finder.findRequiredView(source, R.id.a4l, "field 'txtRegInfoIncomeDesc'");
    target.txtRegInfoIncomeDesc = finder.castView(view, R.id.a4l, "field 'txtRegInfoIncomeDesc'");
    view = finder.findRequiredView(source, R.id.a4k, "field 'txtRegInfoIncome'");
    target.txtRegInfoIncome = finder.castView(view, R.id.a4k, "field 'txtRegInfoIncome'");
    view = finder.findRequiredView(source, R.id.ni, "field 'layoutRegInfoIncome'");
    target.layoutRegInfoIncome = finder.castView(view, R.id.ni, "field 'layoutRegInfoIncome'");
    view = finder.findRequiredView(source, R.id.a4j, "field 'txtRegInfoHeightDesc'");
    target.txtRegInfoHeightDesc = finder.castView(view, R.id.a4j, "field 'txtRegInfoHeightDesc'");
    view = finder.findRequiredView(source, R.id.a4i, "field 'txtRegInfoHeight'");
    target.txtRegInfoHeight = finder.castView(view, R.id.a4i, "field 'txtRegInfoHeight'");
    view = finder.findRequiredView(source, R.id.nh, "field 'layoutRegInfoHeight'");
    target.layoutRegInfoHeight = finder.castView(view, R.id.nh, "field 'layoutRegInfoHeight'");
    view = finder.findRequiredView(source, R.id.a4p, "field 'txtRegInfoMarryDesc'");
    target.txtRegInfoMarryDesc = finder.castView(view, R.id.a4p, "field 'txtRegInfoMarryDesc'");
    view = finder.findRequiredView(source, R.id.a4o, "field 'txtRegInfoMarry'");
    target.txtRegInfoMarry = finder.castView(view, R.id.a4o, "field 'txtRegInfoMarry'");
    view = finder.findRequiredView(source, R.id.nk, "field 'layoutRegInfoMarry'");
    target.layoutRegInfoMarry = finder.castView(view, R.id.nk, "field 'layoutRegInfoMarry'");
    view = finder.findRequiredView(source, R.id.a5n, "field 'userRegInfoCompleteSubmit'");
    target.userRegInfoCompleteSubmit = finder.castView(view, R.id.a5n, "field 'userRegInfoCompleteSubmit'");
    view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    target.imgRegInfoUploadPhoto = null;
    target.txtRegInfoJob = null;
    target.layoutRegInfoJob = null;
    target.txtRegInfoEduDesc = null;
    target.txtRegInfoEdu = null;
    target.layoutRegInfoEdu = null;
    target.txtRegInfoIncomeDesc = null;
    target.txtRegInfoIncome = null;
    target.layoutRegInfoIncome = null;
    target.txtRegInfoHeightDesc = null;
    target.txtRegInfoHeight = null;
    target.layoutRegInfoHeight = null;
    target.txtRegInfoMarryDesc = null;
    target.txtRegInfoMarry = null;
    target.layoutRegInfoMarry = null;
    target.userRegInfoCompleteSubmit = null;
    target.titleBar = null;
  }
}
