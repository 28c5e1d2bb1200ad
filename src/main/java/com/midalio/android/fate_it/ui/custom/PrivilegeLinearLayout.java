package com.midalio.android.fate_it.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Menu entry with three looks, carried by view states so its (state-list) backgrounds and
 * children follow: normal (neither activated nor selected), privileged (activated and selected,
 * e.g. a VIP) and partial (activated only, part of the privilege).
 */
public class PrivilegeLinearLayout extends LinearLayout {

    public PrivilegeLinearLayout(Context context) {
        super(context);
    }

    public PrivilegeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivilegeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showNormal() {
        setActivated(false);
        setSelected(false);
    }

    public void showPrivileged() {
        setActivated(true);
        setSelected(true);
    }

    public void showPartial() {
        setActivated(true);
        setSelected(false);
    }
}
