/*
 * Binds the two views of a PaymentActivity1 layout to its fields. bind looks up each required view
 * by id from the source and casts it into the matching target field. unbind sets both fields back
 * to null.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class PaymentActivity1$$ViewBinder<T extends PaymentActivity1> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sl, "field 'paymentHeadTitle'");
        target.paymentHeadTitle = finder.castView(view, R.id.sl, "field 'paymentHeadTitle'");
        view = finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.vj, "field 'recyclerView'");
    }

    /**
     * Clears both view references so the target no longer holds the views after unbinding.
     */
    @Override public void unbind(T target) {
        target.paymentHeadTitle = null;
        target.recyclerView = null;
    }
}
