/*
 * Fills FeedbackActivity's four view fields from views found by id in source, and unbind sets the
 * same four fields back to null. Each lookup goes through findRequiredView, so a missing view
 * makes bind fail rather than leave a null field; the quoted field name travels with each call for
 * that error's text. castView then converts the found view to the field's declared type.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source,  R.id.fb, "field 'edtSuggestValue'");
        target.edtSuggestValue = finder.castView(view, R.id.fb, "field 'edtSuggestValue'");
        view = finder.findRequiredView(source,  R.id.x2, "field 'textView1'");
        target.textView1 = finder.castView(view, R.id.x2, "field 'textView1'");
        view = finder.findRequiredView(source,  R.id.fa, "field 'edtSuggestQq'");
        target.edtSuggestQq = finder.castView(view, R.id.fa, "field 'edtSuggestQq'");
        view = finder.findRequiredView(source,  R.id.ce, "field 'btnSuggestSend'");
        target.btnSuggestSend = finder.castView(view, R.id.ce, "field 'btnSuggestSend'");
    }

    @Override
    public void unbind(T target) {
        target.edtSuggestValue = null;
        target.textView1 = null;
        target.edtSuggestQq = null;
        target.btnSuggestSend = null;
    }
}
