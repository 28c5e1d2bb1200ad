// Stand-in for the utils library's LogFileUtils: where the media engine writes its log, a file
// "rtc.log" in the temporary folder (the app's cache folder on Android).
package com.xrzs.utils;

import java.io.File;

public class LogFileUtils {

    public static String getLogPath() {
        File dir = new File(System.getProperty("java.io.tmpdir", "."));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "rtc.log").getAbsolutePath();
    }

    public static String getLogFile() {
        return getLogPath();
    }
}
