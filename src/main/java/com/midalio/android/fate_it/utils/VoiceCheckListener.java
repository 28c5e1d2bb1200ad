package com.midalio.android.fate_it.utils;

import android.view.View;

/**
 * Receives the clicks DoubleClickListener lets through.
 */
public interface VoiceCheckListener {
    void onCheckDoubleClick(View view);
}
