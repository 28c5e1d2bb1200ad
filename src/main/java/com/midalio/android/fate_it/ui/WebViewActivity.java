/*
 * Shows only the layout, because setupViews has an empty body and adds nothing else.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;
import android.os.Bundle;

import com.jdd.zwb.R;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        setupViews();

    }

    private void setupViews() {
    }
}
