/*
 * Fills MyConcernAct's two tab labels, cursor image and pager from the activity's layout when
 * ButterKnife binds it, and sets the same four fields back to null on unbind.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class MyConcernAct$$ViewBinder<T extends MyConcernAct> implements ButterKnife.ViewBinder<T> {

    /**
     * Every view is required and cast to its field's declared type, so a missing id or a view of
     * another class fails at bind time with the quoted field name in the message.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.a6j, "field 'viewpagerFollowMe'");
        target.viewpagerFollowMe = finder.castView(view, R.id.a6j, "field 'viewpagerFollowMe'");
        view = finder.findRequiredView(source, R.id.a6k, "field 'viewpagerMeFollow'");
        target.viewpagerMeFollow = finder.castView(view, R.id.a6k, "field 'viewpagerMeFollow'");
        view = finder.findRequiredView(source, R.id.r4, "field 'myconcernCursor'");
        target.myconcernCursor = finder.castView(view, R.id.r4, "field 'myconcernCursor'");
        view = finder.findRequiredView(source, R.id.r6, "field 'myconcernVPager'");
        target.myconcernVPager = finder.castView(view, R.id.r6, "field 'myconcernVPager'");
    }

    /**
     * After this, the four fields are null, so any code that touches them must run while the views
     * are bound.
     */
    @Override
    public void unbind(T target) {
        target.viewpagerFollowMe = null;
        target.viewpagerMeFollow = null;
        target.myconcernCursor = null;
        target.myconcernVPager = null;
    }
}
