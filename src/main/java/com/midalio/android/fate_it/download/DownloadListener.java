/*
 * Callbacks a download task reports through; DownloadManager delivers each one on the main thread.
 */
package com.midalio.android.fate_it.download;

/**
 *  下载监听器.
**/
public interface DownloadListener {

    void onProgress(DownloadTask task, double progress);

    void onComplete(DownloadTask task);

    void onStateChanged(DownloadTask task, int newState);
}
