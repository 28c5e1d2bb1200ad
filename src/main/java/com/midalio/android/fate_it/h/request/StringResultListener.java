/*
 * Receives a string result, or an error code and message.
 */
package com.midalio.android.fate_it.h.request;

public interface StringResultListener {

    void onSuccess(String response);

    void onError(String code, String message);
}
