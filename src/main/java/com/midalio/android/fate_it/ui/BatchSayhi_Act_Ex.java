/*
 * Plain Activity that only sets layout R.layout.b9 in onCreate; initView does nothing.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jdd.zwb.R;

public class BatchSayhi_Act_Ex extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b9);

		initView();
	}

	private void initView() {
	}
}
