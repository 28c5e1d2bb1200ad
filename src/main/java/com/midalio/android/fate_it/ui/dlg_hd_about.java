/*
 * An Activity subclass that adds no behavior of its own.
 */
package com.midalio.android.fate_it.ui;

import android.app.Activity;

public class dlg_hd_about extends Activity {}
