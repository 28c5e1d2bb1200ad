/*
 * Result hooks for ListRequest: a parsed list on success, or a failure code and message.
 */
package com.midalio.android.fate_it.h.request;

import java.util.List;

public interface ListCallback<T> {
    void onSuccess(List<T> data);
    void onCacheLoaded(List<T> data);

    void onFailure(String code,String message);
}
