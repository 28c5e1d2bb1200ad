/*
 * Converts between dp and px with the display density, re-read from the given context into a
 * shared static field on each call.
 */
package com.midalio.android.fate_it.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    private static DisplayMetrics displayMetrics = null;

    public static double toRadians(double degrees) {
        return (degrees * Math.PI) / 180;
    }

    public static float getDensity(Context context) {
        updateDisplayMetrics(context);
        return displayMetrics.density;
    }

    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * getDensity(context) + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        // At density 3.0, 100 px gives 33.3 + 0.5 = 33.8, truncated to 33 dp.
        return (int) (pxValue / getDensity(context) + 0.5f);
    }

    private static synchronized void updateDisplayMetrics(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

}
