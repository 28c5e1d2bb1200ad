/*
 * Holds one download's id, url, target file path, state code, listener and caller tag;
 * DownloadManager fills these in when it creates the task and updates the state and listener as
 * the download moves on.
 */
package com.midalio.android.fate_it.download;

/**
 * 下载任务.
 **/
public class DownloadTask {

    private String taskId;
    private String url;
    private String filePath;
    /**
     * Codes set by DownloadManager: 1 on creation, 0 when a slot is free at enqueue, 2 once taken
     * from the queue, 4 after the file is in place.
     */
    private int state = 0;
    private DownloadListener listener;
    private Object tag;

    public String getTaskId() {
        return taskId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getState() {
        return state;
    }

    public DownloadListener getListener() {
        return listener;
    }
}
