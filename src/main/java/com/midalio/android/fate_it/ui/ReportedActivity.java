/*
 * Shows a fixed layout whose only wired behaviour is closing: the back button in the bar and the
 * system back key both hand this activity to App.finishActivity.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class ReportedActivity extends BaseActivity {

    @Bind(R.id.wh)
    LinearLayout stateBarLayout;
    @Bind(R.id.b_)
    ImageView btnBack;
    @Bind(R.id.mw)
    TextView ivTitle;
    @Bind(R.id.ci)
    TextView btnTopRight;
    @Bind(R.id.ud)
    LinearLayout reportTitleBar;
    @Bind(R.id.mz)
    ImageView jy;

    @Override
    protected int setContentViewLayoutId() {
        return R.layout.a2;
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().finishActivity(ReportedActivity.this);
            }
        });
    }


    /**
     * super is not called, so closing depends entirely on App.finishActivity and not on the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        App.getInstance().finishActivity(this);
    }
}
