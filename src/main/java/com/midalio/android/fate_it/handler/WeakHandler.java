package com.midalio.android.fate_it.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly and hands every message to the owner's handleMessage.
 * Messages arriving after the owner is gone are dropped.
 */
public class WeakHandler<T extends ChatOperations> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super();
        this.owner = new WeakReference<>(owner);
    }

    public WeakHandler(T owner, Looper looper) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t != null) {
            t.handleMessage(msg);
        }
    }
}
