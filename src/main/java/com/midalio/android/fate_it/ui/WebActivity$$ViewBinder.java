/*
 * ButterKnife binder for WebActivity. It looks up the web view and the title bar by id, where the
 * title bar's id comes from com.media.R, casts them into the target's fields, and nulls both on
 * unbind.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class WebActivity$$ViewBinder<T extends WebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.a6y, "field 'webView'");
        target.webView = finder.castView(view, R.id.a6y, "field 'webView'");
        view = finder.findRequiredView(source, com.media.R.id.title, "field 'titleBar'");
        target.titleBar = finder.castView(view, com.media.R.id.title, "field 'titleBar'");
    }

    @Override
    public void unbind(T target) {
        target.webView = null;
        target.titleBar = null;
    }
}
