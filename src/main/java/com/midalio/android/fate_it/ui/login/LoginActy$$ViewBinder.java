/*
 * Binds the login screen's five annotated view fields to the views with matching resource ids, and
 * clears them again on unbind. bind looks up each view through the finder, which requires that the
 * view exist, then casts it to the field's declared type. unbind sets the same five fields to
 * null, so the activity no longer holds those views.
 */
package com.midalio.android.fate_it.ui.login;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class LoginActy$$ViewBinder<T extends LoginActy> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup. Each result is cast and stored before
        // the next lookup replaces it.
        View view;
        // The quoted text names the field in the error the finder raises when no view has this id.
        view = finder.findRequiredView(source, R.id.al, "field 'back'");
        target.back = finder.castView(view, R.id.al, "field 'back'");
        view = finder.findRequiredView(source, R.id.rp, "field 'nTelEt'");
        target.nTelEt = finder.castView(view, R.id.rp, "field 'nTelEt'");
        view = finder.findRequiredView(source, R.id.rk, "field 'nPswEt'");
        target.nPswEt = finder.castView(view, R.id.rk, "field 'nPswEt'");
        view = finder.findRequiredView(source, R.id.rf, "field 'nLogForGetPsw'");
        target.nLogForGetPsw = finder.castView(view, R.id.rf, "field 'nLogForGetPsw'");
        view = finder.findRequiredView(source, R.id.rg, "field 'nLoginBt'");
        target.nLoginBt = finder.castView(view, R.id.rg, "field 'nLoginBt'");
    }

    @Override
    public void unbind(T target) {
        // These are the same five fields that bind fills. Nulling them drops the activity's
        // references to its views.
        target.back = null;
        target.nTelEt = null;
        target.nPswEt = null;
        target.nLogForGetPsw = null;
        target.nLoginBt = null;
    }
}
