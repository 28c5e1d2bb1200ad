package com.midalio.android.fate_it.ui.base;

public interface ResultListener<T> {
    void onSuccess();
    void onResult(T result);
}
