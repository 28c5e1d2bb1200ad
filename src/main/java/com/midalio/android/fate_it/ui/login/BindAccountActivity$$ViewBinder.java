/*
 * Binds the views of BindAccountActivity for Butter Knife. bind looks up each of the nine ids in
 * source and casts the view into the matching activity field. findRequiredView fails when an id is
 * absent, so the layout must contain every one of them. unbind sets the same nine fields back to
 * null, so the activity holds no views once it is unbound.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class BindAccountActivity$$ViewBinder<T extends BindAccountActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error raised when the view is missing or
        // the cast fails.
        view = finder.findRequiredView(source, R.id.a2p, "field 'tvSkip'");
        target.tvSkip = finder.castView(view, R.id.a2p, "field 'tvSkip'");
        view = finder.findRequiredView(source, R.id.yw, "field 'tvCode'");
        target.tvCode = finder.castView(view, R.id.yw, "field 'tvCode'");
        view = finder.findRequiredView(source, R.id.fq, "field 'etPhone'");
        target.etPhone = finder.castView(view, R.id.fq, "field 'etPhone'");
        view = finder.findRequiredView(source, R.id.bb, "field 'btnBind'");
        target.btnBind = finder.castView(view, R.id.bb, "field 'btnBind'");
        view = finder.findRequiredView(source, R.id.fl, "field 'etCode'");
        target.etCode = finder.castView(view, R.id.fl, "field 'etCode'");
        view = finder.findRequiredView(source, R.id.fo, "field 'etPass'");
        target.etPass = finder.castView(view, R.id.fo, "field 'etPass'");
        view = finder.findRequiredView(source, R.id.fp, "field 'etPass1'");
        target.etPass1 = finder.castView(view, R.id.fp, "field 'etPass1'");
        view = finder.findRequiredView(source, R.id.l4, "field 'imgWxBind'");
        target.imgWxBind = finder.castView(view, R.id.l4, "field 'imgWxBind'");
        view = finder.findRequiredView(source, R.id.k9, "field 'imgQQBind'");
        target.imgQQBind = finder.castView(view, R.id.k9, "field 'imgQQBind'");
    }

    @Override public void unbind(T target) {
        target.tvSkip = null;
        target.tvCode = null;
        target.etPhone = null;
        target.btnBind = null;
        target.etCode = null;
        target.etPass = null;
        target.etPass1 = null;
        target.imgWxBind = null;
        target.imgQQBind = null;
    }
}
