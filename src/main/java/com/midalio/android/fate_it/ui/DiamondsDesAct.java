/*
 * Shows layout R.layout.b as a screen, with no setup in onViewCreate.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class DiamondsDesAct extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.b;
    }
}
