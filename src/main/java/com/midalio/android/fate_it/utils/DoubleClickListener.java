/*
 * Throttles clicks: a click reaches the callback's onCheckDoubleClick only if more than 1000 ms
 * passed since the last forwarded one.
 */
package com.midalio.android.fate_it.utils;

import android.view.View;

import java.util.Calendar;

public class DoubleClickListener implements View.OnClickListener {

    public DoubleClickListener(VoiceCheckListener callback) {
        this.callback=callback;

    }

    private VoiceCheckListener callback;

    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Ignored clicks do not move lastClickTime: clicks at t, t+500 and t+1001 forward the
        // first and third.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            callback.onCheckDoubleClick(v);
        }
    }
}
