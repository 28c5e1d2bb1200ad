/*
 * Static helper that pairs an OkHttp request body with a progress listener by returning a
 * ProgressRequestBody around it.
 */
package com.midalio.android.fate_it.h.progress.factory;

import okhttp3.RequestBody;

import com.midalio.android.fate_it.h.progress.body.ProgressRequestBody;
import com.midalio.android.fate_it.h.progress.listener.ProgressListener;

public class ProgressBodyFactory {
    public static ProgressRequestBody wrap(RequestBody responseBody, ProgressListener listener) {
        return new ProgressRequestBody(responseBody, listener);
    }
}
