/*
 * Sets GoodsList's mListView to the XListView with id R.id.gi and clears it in unbind; a missing
 * view makes findRequiredView fail.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.XListView;

public class GoodsList$$ViewBinder<T extends GoodsList> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source,  R.id.gi, "field 'mListView'"  );
        target.mListView = finder.castView(view, R.id.gi, "field 'mListView'");
    }

    @Override
    public void unbind(T target) {
        target.mListView = null;
    }
}
