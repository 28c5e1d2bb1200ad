/*
 * Turns raw progress calls, made from whatever thread writes the body, into onStart, onUpdate and
 * onFinish calls on the main thread. Each onProgress call posts coded messages to a private
 * handler bound to the main looper. That handler reaches this listener only through a weak
 * reference. Subclasses must implement onUpdate, while onStart and onFinish do nothing by default.
 */
package com.midalio.android.fate_it.h.progress.listener.ui;

import android.os.Handler;
import android.os.Message;

import com.midalio.android.fate_it.h.progress.listener.ProgressListener;
import com.midalio.android.fate_it.h.progress.listener.ui.handler.ProgressHandler;
import com.midalio.android.fate_it.http.progress.listener.ui.info.ProgressInfo;

public abstract class UiProgressListener implements ProgressListener {
    private boolean         started = false;
    private final Handler handler = new ProgressDispatcher(this);

    @Override
    public void onProgress(long progress, long total, boolean done) {
        // The flag is never reset, so a start message goes out only on this instance's first call,
        // even if a body is written again.
        if (!started) {
            started = true;
            Message message = Message.obtain();
            message.obj = new ProgressInfo(progress, total, done);
            message.what = 2;
            handler.sendMessage(message);
        }
        // Every call posts an update. The first call posts start before it, and a call with done
        // posts finish after it, and the main looper delivers them in that order.
        Message message = Message.obtain();
        message.obj = new ProgressInfo(progress, total, done);
        message.what = 1;

        handler.sendMessage(message);
        if (done) {
            Message message2 = Message.obtain();
            message2.obj = new ProgressInfo(progress, total, done);
            message2.what = 3;
            handler.sendMessage(message2);
        }
    }

    public abstract void onUpdate(long progress, long total, boolean done);

    public void onStart(long progress, long total, boolean done) {
    }

    public void onFinish(long progress, long total, boolean done) {
    }


    /**
     * Being static, it holds no hidden reference to a listener. It forwards each decoded message
     * to the matching public hook.
     */
    private static class ProgressDispatcher extends ProgressHandler {

        public ProgressDispatcher(UiProgressListener listener) {
            super(listener);
        }

        @Override
        public void onStart(UiProgressListener listener, long progress, long total, boolean done) {
            if (listener != null)
                listener.onStart(progress, total, done);
        }

        @Override
        public void onUpdate(UiProgressListener listener, long progress, long total, boolean done) {
            if (listener != null)
                listener.onUpdate(progress, total, done);
        }

        @Override
        public void onFinish(UiProgressListener listener, long progress, long total, boolean done) {
            if (listener != null)
                listener.onFinish(progress, total, done);
        }


    }
}
