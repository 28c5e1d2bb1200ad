/*
 * Binds the gender-selection screen's two choice images by resource id and sets both fields back
 * to null on unbind. Each lookup requires that the view exist and casts it to the field's declared
 * type.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class SexSelectActivity$$ViewBinder<T extends SexSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.i0, "field 'imgMan'");
        target.imgMan = finder.castView(view, R.id.i0, "field 'imgMan'");
        view = finder.findRequiredView(source, R.id.i1, "field 'imgWoman'");
        target.imgWoman = finder.castView(view, R.id.i1, "field 'imgWoman'");
    }

    @Override
    public void unbind(T target) {
        target.imgMan = null;
        target.imgWoman = null;
    }
}
