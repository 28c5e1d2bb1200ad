package com.midalio.android.fate_it.ui;

import android.app.Activity;

/**
 * 申请成功
 */
public class WithDrawSuccessAct extends Activity {
}
