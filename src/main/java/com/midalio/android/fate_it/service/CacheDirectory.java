/*
 * Builds the path Android/data/<package>/cache on external storage by hand and, when it first
 * creates that folder, adds a .nomedia marker; the download service uses the result to place
 * fetched files.
 */
package com.midalio.android.fate_it.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

final class CacheDirectory {



    /**
     * Returns the external cache dir when storage is mounted and writable by the app,
     * otherwise the internal cache dir; may return null.
     */
    public static File resolveCacheDir(Context context) {
        File cacheDir = null;
        // checkCallingOrSelfPermission also counts the grants of a binder caller, not only those
        // of the app itself.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (hasStoragePermission(context)) {
                cacheDir = externalCacheDir(context);
            }
        }

        // Also catches a failed mkdirs, because externalCacheDir then returns null.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            Log.w("UpdateChecker", "Can't define system cache directory! The app should be re-installed.");

        }
        return cacheDir;
    }

    private static File externalCacheDir(Context context) {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        // The marker is only attempted when the folder is newly created; an existing folder is
        // returned unchanged.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                Log.w("UpdateChecker", "Unable to create external cache directory");
                return null;
            }
            try {
                // The marker keeps media scanners from indexing cached files; if it can't be
                // created, the failure is logged and ignored.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
                Log.i("UpdateChecker", "Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return appCacheDir;
    }

    private static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

}
