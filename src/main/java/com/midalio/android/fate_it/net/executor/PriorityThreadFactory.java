/*
 * Creates numbered threads that lower themselves to background priority before running their task.
 */
package com.midalio.android.fate_it.net.executor;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    private int priority = Process.THREAD_PRIORITY_BACKGROUND;

    public Thread createThread(Runnable r, String name) {
        Runnable wrapperRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // Process.setThreadPriority sets the priority of the calling thread, so it
                    // must run inside the new thread and not in createThread. If it fails, the
                    // error is printed and the task still runs.
                    Process.setThreadPriority(priority);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                r.run();
            }
        };
        return new Thread(wrapperRunnable, name);
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives distinct names even under concurrent calls:
        // PriorityThreadFactory#1, #2 and so on.
        return createThread(r, "PriorityThreadFactory#" + threadCount.getAndIncrement());
    }
}
