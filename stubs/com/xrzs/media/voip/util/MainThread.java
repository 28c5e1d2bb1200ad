// Stand-in for the voip library's MainThread helper: runs a task on the main (UI) thread.
package com.xrzs.media.voip.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Queues runnable on the main thread's message queue.
     */
    public static void post(Runnable runnable) {
        handler().post(runnable);
    }
}
