package com.midalio.android.fate_it.http;

import java.io.InputStream;

/**
 * The definition of stream param.
 *
 */
public class StreamParam {

    /**
     * The stream is handed to the multipart body with its declared length. contentType also sets
     * the filename extension.
     */
    public InputStream stream;
    public long length;
    public String contentType;

}
