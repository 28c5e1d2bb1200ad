/*
 * Receives a typed result, or a failure code and message.
 */
package com.midalio.android.fate_it.h.request;

public interface ResponseListener<T> {

    void onResponse(T response);

    void onFailure(String code, String message);

    void onAsyncResponse(T response);

}
