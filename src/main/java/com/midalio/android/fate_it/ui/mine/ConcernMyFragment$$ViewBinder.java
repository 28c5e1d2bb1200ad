/*
 * Connects ConcernMyFragment's annotated view fields to the views of its inflated layout and later
 * drops them. ButterKnife.bind in the fragment's onCreateView runs bind, and ButterKnife.unbind in
 * onDestroyView runs unbind, so the fields are non-null only between those two calls.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class ConcernMyFragment$$ViewBinder<T extends ConcernMyFragment> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so a missing id fails here with the quoted field name in the
     * message. castView converts the found view to the field's declared type, while the two fields
     * typed as plain View are assigned without a cast.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pq, "field 'layoutLoading'");
        target.layoutLoading = view;
        view = finder.findRequiredView(source, R.id.af, "field 'loaderrorLinearLayout'");
        target.loaderrorLinearLayout = view;
        view = finder.findRequiredView(source, R.id.bn, "field 'btnMyconcernBeactOpenvip'");
        target.btnMyconcernBeactOpenvip = finder.castView(view, R.id.bn, "field 'btnMyconcernBeactOpenvip'");
        view = finder.findRequiredView(source, R.id.pw, "field 'lvMyconcernBeactList'");
        target.lvMyconcernBeactList = finder.castView(view, R.id.pw, "field 'lvMyconcernBeactList'");
        view = finder.findRequiredView(source, R.id.r3, "field 'myconcernBeactRelativeLayout'");
        target.myconcernBeactRelativeLayout = finder.castView(view, R.id.r3, "field 'myconcernBeactRelativeLayout'");
    }

    /**
     * Clears every bound field so the fragment keeps no reference to a destroyed view tree.
     */
    @Override
    public void unbind(T target) {
        target.layoutLoading = null;
        target.loaderrorLinearLayout = null;
        target.btnMyconcernBeactOpenvip = null;
        target.lvMyconcernBeactList = null;
        target.myconcernBeactRelativeLayout = null;
    }
}
