/*
 * Wires the three view fields of SkilledStateAct to views looked up by resource id in the given
 * source, and sets them back to null in unbind.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class SkilledStateAct$$ViewBinder<T extends  SkilledStateAct> implements ButterKnife.ViewBinder<T>{

    @Override
    public void bind(ButterKnife.Finder finder, T t, Object source) {
        View view;
        // findRequiredView throws rather than returning null when the id is missing from the
        // source, so each field is non-null once bind returns; the quoted field name only feeds
        // that error message.
        view = finder.findRequiredView(source, R.id.xm, "field 'titleBar'");
        t.titleBar = finder.castView(view, R.id.xm, "field 'titleBar'");

        view = finder.findRequiredView(source, R.id.wf, "field 'stateIcon'");
        t.stateIcon = finder.castView(view, R.id.wf, "field 'stateIcon'");

        view = finder.findRequiredView(source, R.id.wg, "field 'stateTv'");
        t.stateTv = finder.castView(view, R.id.wg, "field 'stateTv'");

    }

    @Override
    public void unbind(T t) {
        // Clearing the fields lets the activity stop holding on to its views after unbinding.
        t.titleBar = null;
        t.stateIcon = null;
        t.stateTv = null;
    }
}
