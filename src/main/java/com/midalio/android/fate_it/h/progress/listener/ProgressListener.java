/*
 * Callback that gets the bytes so far, the total, and whether the transfer has finished.
 */
package com.midalio.android.fate_it.h.progress.listener;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
