package com.midalio.android.fate_it.utils;

public class SleepUtils {

    /**
     * Blocks the calling thread; an interrupt ends the wait early and keeps the interrupt flag.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
