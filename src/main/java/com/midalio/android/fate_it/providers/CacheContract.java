/*
 * Holds the content URI whose prefix the cache provider maps to its yaoyue table.
 */
package com.midalio.android.fate_it.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public class CacheContract {

    public static class YaoYueColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.jdd.zwb.providers.Cache/YaoYue");
    }
}
