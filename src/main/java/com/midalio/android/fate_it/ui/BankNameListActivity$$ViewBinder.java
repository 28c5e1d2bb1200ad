/*
 * ButterKnife binder for BankNameListActivity. It finds the title bar, section bar and list view
 * by required id, casts each one into the target's field, and nulls all three on unbind. A missing
 * id makes binding fail.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.locationlv.SectionBar;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class BankNameListActivity$$ViewBinder<T extends BankNameListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xm, "field 'bar'");
    target.bar = finder.castView(view, R.id.xm, "field 'bar'");
    view = finder.findRequiredView(source, R.id.vl, "field 'sBar'");
    target.sBar = finder.castView(view, R.id.vl, "field 'sBar'");
    view = finder.findRequiredView(source, R.id.pv, "field 'lv'");
    target.lv = finder.castView(view, R.id.pv, "field 'lv'");
  }

  @Override public void unbind(T target) {
    target.bar = null;
    target.sBar = null;
    target.lv = null;
  }
}
