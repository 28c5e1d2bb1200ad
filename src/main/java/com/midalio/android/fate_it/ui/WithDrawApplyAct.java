package com.midalio.android.fate_it.ui;

import android.app.Activity;

/**
 * 提现申请页面
 */
public class WithDrawApplyAct extends Activity {
}
