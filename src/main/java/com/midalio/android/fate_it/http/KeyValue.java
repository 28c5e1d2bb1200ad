package com.midalio.android.fate_it.http;

/**
 * The define of param.
 *
 */
public class KeyValue {

    /**
     * A plain key and value pair; both fields are public and may be null.
     */
    public String key;
    public String value;

}
