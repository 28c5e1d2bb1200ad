/*
 * execute passes each runnable on to MainThread.post; a fixed pool of twice the processor count is
 * built here with PriorityThreadFactory.
 */
package com.midalio.android.fate_it.net.executor;

import com.xrzs.media.voip.thread.MainThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {

    private static final ExecutorService executor =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new PriorityThreadFactory());

    public static void execute(Runnable runnable) {

        MainThread.post(runnable);
    }
}
