/*
 * Pairs a download task with the request handle returned when its download started;
 * DownloadManager keeps one for each running task id.
 */
package com.midalio.android.fate_it.download;

import com.midalio.android.fate_it.http.RequestCallback;

/**
 * 下载任务记录.
**/
public class DownloadRecord {

    private DownloadTask task;

    private RequestCallback request;

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public void setRequest(RequestCallback request) {
        this.request = request;
    }
}
