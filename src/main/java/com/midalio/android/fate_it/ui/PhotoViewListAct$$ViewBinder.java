/*
 * Binds the pager, the slide indicator and the title bar of a PhotoViewListAct layout to its
 * fields. bind finds each required view by id in the source and casts it into the target field.
 * unbind sets all three fields back to null.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class PhotoViewListAct$$ViewBinder<T extends PhotoViewListAct> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.a6i, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.a6i, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.sf, "field 'slView'");
        target.slView = finder.castView(view, R.id.sf, "field 'slView'");
        view = finder.findRequiredView(source, R.id.xm, "field 'bar'");
        target.bar = finder.castView(view, R.id.xm, "field 'bar'");
    }

    /**
     * Drops all three view references once binding ends.
     */
    @Override public void unbind(T target) {
        target.mViewPager = null;
        target.slView = null;
        target.bar = null;
    }
}
