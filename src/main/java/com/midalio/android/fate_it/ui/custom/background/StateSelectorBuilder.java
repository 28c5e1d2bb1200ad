/*
 * Collects drawables for chosen view states into one StateListDrawable and installs it as a view's
 * background, adding the normal drawable last as the fallback.
 */
package com.midalio.android.fate_it.ui.custom.background;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

public class StateSelectorBuilder {
    private Drawable normalDrawable;
    private StateListDrawable selector;

    public StateSelectorBuilder(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
        selector = new StateListDrawable();
    }

    public static StateSelectorBuilder create(Drawable normalDrawable) {
        return new StateSelectorBuilder(normalDrawable);
    }

    /**
     * States are Android state attribute ids; a StateListDrawable uses the first entry whose set
     * matches, so earlier entries win.
     */
    public StateSelectorBuilder addState(Drawable drawable, int... state) {
        selector.addState(state, drawable);
        return this;
    }

    public void apply(View v) {
        // With an empty state set it matches any state not claimed earlier; each apply call adds
        // it once more.
        addState(normalDrawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(selector);
        } else {
            v.setBackgroundDrawable(selector);
        }
    }
}
