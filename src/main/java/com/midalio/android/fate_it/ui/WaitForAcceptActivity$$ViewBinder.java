/*
 * ButterKnife binder for WaitForAcceptActivity. bind looks up four views by id from the source,
 * casts them into the target's fields, and attaches a debouncing click listener that forwards the
 * back view's clicks to backClick. unbind nulls those four fields.
 */
package com.midalio.android.fate_it.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.custom.CircleImageView;

public class WaitForAcceptActivity$$ViewBinder<T extends WaitForAcceptActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the id is absent from the
        // layout, rather than leaving a null field.
        view = finder.findRequiredView(source, R.id.a1b, "field 'tvNum'");
        target.tvNum = finder.castView(view, R.id.a1b, "field 'tvNum'");
        view = finder.findRequiredView(source, R.id.yv, "field 'tvClock'");
        target.tvClock = finder.castView(view, R.id.yv, "field 'tvClock'");
        view = finder.findRequiredView(source, R.id.j7, "field 'imgHead'");
        target.imgHead = finder.castView(view, R.id.j7, "field 'imgHead'");
        view = finder.findRequiredView(source, R.id.e9, "field 'constraintLayout'");
        target.constraintLayout = finder.castView(view, R.id.e9, "field 'constraintLayout'");
        view = finder.findRequiredView(source, R.id.hw, "method 'backClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so backClick, and with it the
        // cancel dialog, fires once per tap burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared. The click listener stays on the view until the view
        // itself is released.
        target.tvNum = null;
        target.tvClock = null;
        target.imgHead = null;
        target.constraintLayout = null;
    }
}
