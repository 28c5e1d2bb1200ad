// Stand-in for the voip library's thread.MainThread, the same helper as util.MainThread under
// its other package: runs a task on the main (UI) thread.
package com.xrzs.media.voip.thread;

public class MainThread {

    public static void post(Runnable runnable) {
        com.xrzs.media.voip.util.MainThread.post(runnable);
    }
}
