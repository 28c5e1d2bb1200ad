package com.midalio.android.fate_it.http;

/**
 * The definition of param with value typed.
 *
 */
public class TypedParam<T> extends KeyValue {

    /**
     * Holds a typed value next to the inherited string key and value.
     */
    public T value2;

    /**
     * The parsed reply: status code, message and data as read from the response envelope.
     */
    public String code;
    public String message;
    public T data;

}
