/*
 * Binds the profile screen's list, back button and title text into the activity's fields, and
 * nulls them on unbind. Each id is found, cast to its field type and assigned.
 */
package com.midalio.android.fate_it.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;

public class UserDetailAct$$ViewBinder<T extends com.midalio.android.fate_it.ui.mine.UserDetailAct>
    implements ButterKnife.ViewBinder<T>
{

    /**
     * Each field-name string labels ButterKnife's error if that required view is missing or
     * mistyped.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        target.listInfo = (ListView)finder.castView((View)finder.findRequiredView(source, R.id.o0, "field 'listInfo'"), R.id.o0, "field 'listInfo'");
        target.btnBack = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.b_, "field 'btnBack'"), R.id.b_, "field 'btnBack'");
        target.ivTitle = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.mw, "field 'ivTitle'"), R.id.mw, "field 'ivTitle'");
    }

    /**
     * Must null the same three fields that bind assigns.
     */
    @Override
    public void unbind(T target)
    {
        target.listInfo = null;
        target.btnBack = null;
        target.ivTitle = null;
    }
}
