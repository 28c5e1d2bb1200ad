/*
 * Shows a fixed layout through BaseActivity's layout hook. onViewCreate does no further setup.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class WithDrawExplainAct extends BaseActivity {

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.i;
    }

}
