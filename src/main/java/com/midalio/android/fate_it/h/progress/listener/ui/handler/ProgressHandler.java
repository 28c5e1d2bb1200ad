/*
 * Main-thread Handler base that decodes progress messages and passes their values, together with
 * the listener, to abstract start, update and finish hooks. The listener is held through a weak
 * reference, so queued messages are dropped instead of delivered once it has been
 * garbage-collected.
 */
package com.midalio.android.fate_it.h.progress.listener.ui.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.midalio.android.fate_it.h.progress.listener.ui.UiProgressListener;
import com.midalio.android.fate_it.http.progress.listener.ui.info.ProgressInfo;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {
    private final WeakReference<UiProgressListener> listenerRef;

    public ProgressHandler(UiProgressListener listener) {
        // It is bound to the main looper whatever thread builds it, so every hook runs on the UI
        // thread.
        super(Looper.getMainLooper());
        listenerRef = new WeakReference<>(listener);
    }

    public abstract void onStart(UiProgressListener listener, long progress, long total, boolean done);

    public abstract void onUpdate(UiProgressListener listener, long progress, long total, boolean done);

    public abstract void onFinish(UiProgressListener listener, long progress, long total, boolean done);

    @Override
    public void handleMessage(Message msg) {
        // The codes match UiProgressListener: 1 is update, 2 is start and 3 is finish. Each
        // expects a ProgressInfo in obj.
        switch (msg.what) {
            case 1:
                UiProgressListener listener = listenerRef.get();
                if (listener != null) {
                    ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                    onUpdate(listener, progressInfo.getCurrentBytes(), progressInfo.getContentLength(), progressInfo.isDone());
                }
                break;
            case 2:
                UiProgressListener listener1 = listenerRef.get();
                if (listener1 != null) {
                    ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                    onStart(listener1, progressInfo.getCurrentBytes(), progressInfo.getContentLength(), progressInfo.isDone());
                }
                break;
            case 3:
                UiProgressListener listener2 = listenerRef.get();
                if (listener2 != null) {
                    ProgressInfo progressInfo = (ProgressInfo) msg.obj;
                    onFinish(listener2, progressInfo.getCurrentBytes(), progressInfo.getContentLength(), progressInfo.isDone());
                }
                break;
            default:
                // Any other code falls back to Handler's default handling.
                super.handleMessage(msg);
                break;
        }
    }
}
