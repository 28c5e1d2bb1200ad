/*
 * Defines the content URI from which DownloadProvider's insert builds the row URIs it returns.
 */
package com.midalio.android.fate_it.download;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content address of the downloads provider.
 **/
public class DownloadContract {

    static class Downloads implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://downloads");
    }

}
