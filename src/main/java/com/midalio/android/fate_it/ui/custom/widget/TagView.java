package com.midalio.android.fate_it.ui.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Checkable tag button (no check mark: its background shows the checked state). With check
 * disabled a tap only clicks it and leaves the checked state alone.
 */
public class TagView extends CompoundButton {
    private boolean checkEnable = true;

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    @Override
    public void toggle() {
        if (checkEnable) {
            super.toggle();
        }
    }
}
