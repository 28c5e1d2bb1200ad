/*
 * Screen built on BaseActivity that only inflates layout R.layout.k; its initView step does
 * nothing.
 */
package com.midalio.android.fate_it.ui;

import android.os.Bundle;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	@Override
	protected int setContentViewLayoutId() {
		return R.layout.k;
	}

	@Override
	protected void onViewCreate(Bundle savedInstanceState) {


		initView();
	}

	private void initView() {
	}
}
