/*
 * Connects eight views of the verification-code fragment to its fields and releases them again.
 * bind looks up each id in the source through the finder, which requires the view to exist, and
 * casts it to the field's type; unbind sets the same eight fields to null so the fragment holds no
 * references to destroyed views.
 */
package com.midalio.android.fate_it.ui.login.reg;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

/** @noinspection ALL*/
public class Step4VCodeF$$ViewBinder<T extends Step4VCodeF> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // The quoted field name is passed so the finder's messages can name the field whose view
        // is missing or of the wrong type.
        view = finder.findRequiredView(source, R.id.x3, "field 'textView11'");
        target.textView11 = finder.castView(view, R.id.x3, "field 'textView11'");
        view = finder.findRequiredView(source, R.id.x4, "field 'textView12'");
        target.textView12 = finder.castView(view, R.id.x4, "field 'textView12'");
        view = finder.findRequiredView(source, R.id.r8, "field 'nDefTelNumberTv'");
        target.nDefTelNumberTv = finder.castView(view, R.id.r8, "field 'nDefTelNumberTv'");
        view = finder.findRequiredView(source, R.id.n0, "field 'layout1'");
        target.layout1 = finder.castView(view, R.id.n0, "field 'layout1'");
        view = finder.findRequiredView(source, R.id.t7, "field 'pswInput'");
        target.pswInput = finder.castView(view, R.id.t7, "field 'pswInput'");
        view = finder.findRequiredView(source, R.id.rn, "field 'nRegeditBt'");
        target.nRegeditBt = finder.castView(view, R.id.rn, "field 'nRegeditBt'");
        view = finder.findRequiredView(source, R.id.xf, "field 'timeTipTv'");
        target.timeTipTv = finder.castView(view, R.id.xf, "field 'timeTipTv'");
        view = finder.findRequiredView(source, R.id.ri, "field 'nNextCode'");
        target.nNextCode = finder.castView(view, R.id.ri, "field 'nNextCode'");
    }

    @Override
    public void unbind(T target)
    {
        // Runs when the fragment calls ButterKnife.unbind in onDestroyView; afterwards every bound
        // field is null.
        target.textView11 = null;
        target.textView12 = null;
        target.nDefTelNumberTv = null;
        target.layout1 = null;
        target.pswInput = null;
        target.nRegeditBt = null;
        target.timeTipTv = null;
        target.nNextCode = null;
    }
}
