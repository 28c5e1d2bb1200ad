/*
 * Reads and writes two private SharedPreferences files, "iosAndroid" for app-wide values and
 * "user" for user values, through a lazily created instance tied to the application context.
 * Missing keys give fixed defaults, "" for strings, false and -1, except getInt, which takes its
 * own. Each write uses apply, so memory changes at once and the disk write follows in the
 * background.
 */
package com.midalio.android.fate_it.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.midalio.android.fate_it.App;

public class PrefsManager {

    private static PrefsManager instance = null;
    private SharedPreferences appPrefs;
    private SharedPreferences userPrefs;

    /**
     * Android returns one SharedPreferences object per file name in a process, so instances made
     * here directly see the same data as getInstance.
     */
    public PrefsManager(Context context) {
        appPrefs = context.getSharedPreferences("iosAndroid", Context.MODE_PRIVATE);
        userPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance() {
        if(instance == null) {
            instance = new PrefsManager(App.getAppContext());
        }
        return instance;
    }

    public void clearAppPrefs() {
        appPrefs.edit().clear().apply();
    }

    /**
     * Clears only the user file; clearAppPrefs likewise touches only the app file.
     */
    public void clearUserPrefs() {
        userPrefs.edit().clear().apply();
    }

    public String getString(String key) {
        return appPrefs.getString(key, "");
    }

    public String getUserString(String key) {
        return userPrefs.getString(key, "");
    }

    public void putString(String key, String value) {
        appPrefs.edit().putString(key, value).apply();
    }

    public void putUserString(String key, String value) {
        userPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return appPrefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        appPrefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return appPrefs.getInt(key, defaultValue);
    }

    /**
     * A stored -1 reads the same as a missing key.
     */
    public int getIntOrNegative(String key) {
        return appPrefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        appPrefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return appPrefs.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        appPrefs.edit().putLong(key, value).apply();
    }
}
