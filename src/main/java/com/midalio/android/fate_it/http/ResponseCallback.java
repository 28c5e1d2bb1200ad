package com.midalio.android.fate_it.http;

/**
 * Response handler for all kinds of result.
 *
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    /**
     * Called from a runnable that deliverError posts to AsyncExecutor.
     */
    void onError(HttpException e);
}
