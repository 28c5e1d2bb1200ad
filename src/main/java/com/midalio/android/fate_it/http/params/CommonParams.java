package com.midalio.android.fate_it.http.params;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.midalio.android.fate_it.App;

/**
 * The query string RequestExecutor appends to every request url: the client platform and the
 * app's version name, e.g. "client=android&version=1.0.3".
 */
public class CommonParams {

    private static String queryString;

    public static String getQueryString() {
        if (queryString == null) {
            String version = "";
            try {
                Context context = App.getContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            queryString = "client=android&version=" + version;
        }
        return queryString;
    }
}
