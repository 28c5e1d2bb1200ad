/*
 * Fills TagActivity's title bar, two section titles and four tag list views by looking each id up
 * in the source and casting it to the field's type. unbind nulls the same seven fields.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.midalio.android.fate_it.ui.custom.widget.TagListView;

public class TagActivity$$ViewBinder<T extends TagActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, T t, Object source) {
    View view;
    // Each pair looks the view up and then casts it; a missing id throws here, and a view of the
    // wrong type fails in castView, so the layout must contain all seven ids with matching widget
    // types.
    view = finder.findRequiredView(source, R.id.xp, "field 'bar'");
    t.bar = finder.castView(view, R.id.xp, "field 'bar'");

    view = finder.findRequiredView(source, R.id.wr, "field 'tagTitle'");
    t.tagTitle = finder.castView(view, R.id.wr, "field 'tagTitle'");

    // tagview1 and tagview2 belong to the first group and tagview3 and tagview4 to the second; the
    // id order follows the fields, not the screen.
    view = finder.findRequiredView(source, R.id.wv, "field 'tagview1'");
    t.tagview1 = finder.castView(view, R.id.wv, "field 'tagview1'");

    view = finder.findRequiredView(source, R.id.ww, "field 'tagview2'");
    t.tagview2 = finder.castView(view, R.id.ww, "field 'tagview2'");

    view = finder.findRequiredView(source, R.id.ws, "field 'tagTitle2'");
    t.tagTitle2 = finder.castView(view, R.id.ws, "field 'tagTitle2'");

    view = finder.findRequiredView(source, R.id.wx, "field 'tagview3'");
    t.tagview3 = finder.castView(view, R.id.wx, "field 'tagview3'");

    view = finder.findRequiredView(source, R.id.wy, "field 'tagview4'");
    t.tagview4 = finder.castView(view, R.id.wy, "field 'tagview4'");

  }

  /**
   * Nulls every bound field so no view is reachable through the activity after unbinding.
   */
  @Override public void unbind(T t) {
    t.bar = null;
    t.tagTitle = null;
    t.tagview1 = null;
    t.tagview2 = null;
    t.tagTitle2 = null;
    t.tagview3 = null;
    t.tagview4 = null;
  }
}
