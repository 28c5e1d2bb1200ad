package com.midalio.android.fate_it.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.midalio.android.fate_it.App;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The distribution channel of this APK: the suffix of a "META-INF/channel_<name>" entry in the
 * APK, else the manifest meta-data "UMENG_CHANNEL", else "".
 */
public class ChannelUtils {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";

    private static String channel;

    public static String readChannelFromApk() {
        String result = "";
        ZipFile zip = null;
        try {
            zip = new ZipFile(App.getAppContext().getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    result = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            result = "";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = readManifestChannel();
        }
        channel = result;
        return result;
    }

    /**
     * The channel read once from the APK and kept for later calls.
     */
    public static String getChannel() {
        if (channel == null) {
            readChannelFromApk();
        }
        return channel;
    }

    private static String readManifestChannel() {
        try {
            ApplicationInfo info = App.getAppContext().getPackageManager().getApplicationInfo(
                    App.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
