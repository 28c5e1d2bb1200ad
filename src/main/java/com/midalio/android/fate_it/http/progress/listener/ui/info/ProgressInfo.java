package com.midalio.android.fate_it.http.progress.listener.ui.info;

import java.io.Serializable;

/**
 * One progress report handed from a worker thread to the main thread: bytes so far, the total
 * length and whether the transfer is done.
 */
public class ProgressInfo implements Serializable {

    private long currentBytes;
    private long contentLength;
    private boolean done;

    public ProgressInfo(long currentBytes, long contentLength, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
