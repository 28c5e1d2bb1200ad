package com.midalio.android.fate_it.handler;

import android.os.Message;

/**
 * Owner of a WeakHandler: receives the messages the handler dispatches.
 */
public interface ChatOperations {
    void handleMessage(Message msg);
}
