/*
 * Shows a state icon and state text under a title bar, using the layout returned by
 * setContentViewLayoutId and filling its three views through ButterKnife in onCreate.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;

public class SkilledStateAct extends BaseActivity{

    @Bind(R.id.xm)
    TitleBar titleBar;
    @Bind(R.id.wf)
    ImageView stateIcon;
    @Bind(R.id.wg)
    TextView stateTv;


    /**
     * Left empty, so nothing beyond binding runs when the base class reports the view as created.
     */
    @Override
    protected void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.f6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate returns, so anything the base class does during
        // super.onCreate sees the bound fields still null.
        ButterKnife.bind(this);
    }
}
