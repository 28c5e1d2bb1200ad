/*
 * Formats a Unix time in seconds, converted to milliseconds, as yyyy-MM-dd in the default time
 * zone; 0 gives an empty string.
 */
package com.midalio.android.fate_it.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static String formatDate(long timestamp) {
        if(timestamp == 0) return "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(timestamp*1000));
    }
}
