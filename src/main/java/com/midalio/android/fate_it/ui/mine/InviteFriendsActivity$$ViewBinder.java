/*
 * Assigns InviteFriendsActivity's four view fields from the activity's layout when ButterKnife
 * binds it, casting each found view to the field's declared type, and clears the fields again on
 * unbind.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class InviteFriendsActivity$$ViewBinder<T extends InviteFriendsActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * A missing id makes findRequiredView fail with the quoted field name in the message, instead
     * of leaving a field null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.yd, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.yd, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.ya, "field 'tvMoney'");
        target.tvMoney = finder.castView(view, R.id.ya, "field 'tvMoney'");
        view = finder.findRequiredView(source, R.id.vj, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.vj, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.jj, "field 'imgInvite'");
        target.imgInvite = finder.castView(view, R.id.jj, "field 'imgInvite'");
    }

    /**
     * After this, all four fields are null and the activity holds no views.
     */
    @Override
    public void unbind(T target) {
        target.tvNum = null;
        target.tvMoney = null;
        target.recyclerView = null;
        target.imgInvite = null;
    }
}
