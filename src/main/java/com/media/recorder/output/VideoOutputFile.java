package com.media.recorder.output;

import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoOutputFile {
    private int durationLimit;//录制时间上限
    private String filePath;
    private String fileName;
    private String directory;
    private int quality;

    private long startTime;
    private long endTime;

    public VideoOutputFile() {
    }

    public VideoOutputFile(String directory) {
        this(directory, 10000);
    }

    public VideoOutputFile(String directory, int quality) {
        setDirectory(directory);
        this.quality = quality;
        durationLimit = 10000;
    }

    /**
     * Second resolution only: two recordings started in the same second get the same name.
     */
    private static String buildFileName(long timeInMillis) {
        StringBuilder sb = new StringBuilder();
        sb.append("VID_");
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        sb.append(dateFormat.format(new Date(timeInMillis)));
        return sb.toString();
    }

    public int getDurationLimit() {
        return this.durationLimit;
    }

    public void setDurationLimit(int millis) {
        this.durationLimit = millis;
    }

    public void setStartTime(long timeInMillis) {
        startTime = timeInMillis;
    }

    public void setDirectory(String directory) {
        // Null or empty input is ignored and the previous directory is kept.
        if (TextUtils.isEmpty(directory)) return;
        this.directory = directory;
    }

    /**
     * 获得全路径包括文件名
     *
     * @return mp4全路径
     */
    public String getFilePath() {
        // The path is built once and cached; later directory or start time changes do not alter
        // it.
        if (TextUtils.isEmpty(filePath)) {
            StringBuilder sb = new StringBuilder(directory);
            // Drops one trailing slash so the separator is not doubled.
            if (directory.endsWith("/"))
                sb.setLength(directory.length() - 1);
            sb.append(File.separator);
            sb.append(getFileName());
            sb.append(".mp4");
            filePath = sb.toString();
        }
        return filePath;
    }

    public String getFileName() {
        if (TextUtils.isEmpty(fileName)) {
            // Uses the current time when no positive start time was set; the name then stays
            // fixed.
            fileName = buildFileName(startTime > 0 ? startTime : System.currentTimeMillis());
        }
        return fileName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long timeInMillis) {
        endTime = timeInMillis;
    }
}
