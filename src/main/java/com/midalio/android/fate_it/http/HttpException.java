/*
 * Carries an error message or a wrapped cause plus a status code, which stays 0 unless it is
 * passed in or set.
 */
package com.midalio.android.fate_it.http;

/**
 * The http exception.
 *
 */
public class HttpException extends Exception {

    public int statusCode = 0;

    public HttpException(String message, int code) {
        super(message);
        statusCode = code;
    }

    /**
     * This constructor leaves the status at 0. RequestCallback sets 404 afterwards.
     */
    public HttpException(Throwable t) {
        super(t);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }

}
