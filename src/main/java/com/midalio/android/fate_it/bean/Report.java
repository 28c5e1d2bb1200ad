package com.midalio.android.fate_it.bean;

import android.net.Uri;

/**
 * An image picked for a report.
 */
public class Report {

    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
