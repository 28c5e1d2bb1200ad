/*
 * Builds directory paths on external storage, each ending in a separator so names can be appended:
 * the root, then com.jdd.zwb/Cache/, then Camera/, then Video/ or VideoThumbnail/. Nothing here
 * creates the directories.
 */
package com.midalio.android.fate_it.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /***
     * 获取录像文件存放路径
     */
    public static String getVideoPath() {
        return getCameraPath() + "Video/";
    }

    /***
     * 获取录像 缩略图文件存放路径
     */
    public static String getVideoThumbnailPath() {
        return getCameraPath() + "VideoThumbnail/";
    }

    public static String getCameraPath() {
        return getCachePath() + "Camera" + File.separator;
    }

    /**
     * 缓存地址
     */
    public static String getCachePath() {
        return getExternalRootPath() + "com.jdd.zwb/" + "Cache/";
    }

    public static String getExternalRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
