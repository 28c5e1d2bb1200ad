/*
 * Binds the activity's eight view fields from the layout by resource id: bind looks each view up
 * and casts it into its field, and unbind clears the same eight fields.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup because each cast result goes straight into its
        // field.
        View view;
        view = finder.findRequiredView(source, R.id.a5u, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.a5u, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.cb, "field 'sayHiBt'");
        target.sayHiBt = finder.castView(view, R.id.cb, "field 'sayHiBt'");
        view = finder.findRequiredView(source, R.id.i4, "field 'imgBack'");
        target.imgBack = finder.castView(view, R.id.i4, "field 'imgBack'");
        view = finder.findRequiredView(source, R.id.a37, "field 'tvTxtChat'");
        target.tvTxtChat = finder.castView(view, R.id.a37, "field 'tvTxtChat'");
        view = finder.findRequiredView(source, R.id.a3b, "field 'tvVideoChat'");
        target.tvVideoChat = finder.castView(view, R.id.a3b, "field 'tvVideoChat'");
        view = finder.findRequiredView(source, R.id.a3f, "field 'tvVoiceChat'");
        target.tvVoiceChat = finder.castView(view, R.id.a3f, "field 'tvVoiceChat'");
        view = finder.findRequiredView(source, R.id.z3, "field 'tvDate'");
        target.tvDate = finder.castView(view, R.id.z3, "field 'tvDate'");
        view = finder.findRequiredView(source, R.id.ul, "field 'reportedLayout'");
        target.reportedLayout = finder.castView(view, R.id.ul, "field 'reportedLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
        target.sayHiBt = null;
        target.imgBack = null;
        target.tvTxtChat = null;
        target.tvVideoChat = null;
        target.tvVoiceChat = null;
        target.tvDate = null;
        target.reportedLayout = null;
    }
}
