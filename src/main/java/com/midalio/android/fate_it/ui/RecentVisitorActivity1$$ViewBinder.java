/*
 * ButterKnife binder that finds the recycler view and the VIP button in the source and assigns
 * them straight to the activity's package-visible fields; unbind sets both back to null.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.share.IRecyclerView;

public class RecentVisitorActivity1$$ViewBinder<T extends RecentVisitorActivity1> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description when the id is missing, and castView
        // checks the view's type.
        view = (View) finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
        target.recyclerView = (IRecyclerView) finder.castView(view, R.id.vj, "field 'recyclerView'");
        view = (View) finder.findRequiredView(source, R.id.bq, "field 'btnNearVisitorOpenvip'");
        target.btnNearVisitorOpenvip = (Button) finder.castView(view, R.id.bq, "field 'btnNearVisitorOpenvip'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
        target.btnNearVisitorOpenvip = null;
    }
}
