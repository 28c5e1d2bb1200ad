/*
 * Runs file downloads on a fixed pool of three threads, keyed by the MD5 of the url so enqueue can
 * reject a url that is already queued or running. download() builds a task and enqueues it under
 * the manager lock, and a message to the dispatch handler on its own HandlerThread then polls the
 * next pending task and submits it to the pool. Each finished or failed download decrements the
 * active count and sends another dispatch message, which is how waiting tasks advance. State
 * changes, progress and completion are posted to listeners on the main looper.
 */
package com.midalio.android.fate_it.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.midalio.android.fate_it.http.HttpException;
import com.midalio.android.fate_it.http.RequestCallback;
import com.midalio.android.fate_it.http.RequestExecutor;
import com.midalio.android.fate_it.http.ResponseCallback;
import com.midalio.android.fate_it.h.request.FileDownloadRequest;
import com.midalio.android.fate_it.utils.FileUtils2;
import com.midalio.android.fate_it.utils.HashUtils;
import com.midalio.android.fate_it.utils.StoragePaths;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载管理器.
 **/
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Size of the executor pool, and the limit enqueue compares activeCount against before
     * requesting a dispatch.
     */
    private static final int MAX_THREADS = 3;

    /**
     * volatile so the double-checked getInstance publishes a fully built manager.
     */
    private static volatile DownloadManager instance;

    private ExecutorService executor;

    /**
     * FIFO of tasks waiting for a thread, kept in step with queuedTasks under the manager lock.
     */
    private LinkedBlockingQueue<DownloadTask> pendingTasks;

    /**
     * Ids of the tasks now in pendingTasks, used to reject duplicates.
     */
    private Map<String, DownloadTask> queuedTasks;

    /**
     * Ids being downloaded, each with its record; entries are removed by both the success and
     * error callbacks.
     */
    private Map<String, DownloadRecord> runningTasks;

    /**
     * Completed tasks by id; entries are added here but never removed.
     */
    private Map<String, DownloadTask> completedTasks;

    private Handler mainHandler;

    private HandlerThread handlerThread;

    private Handler dispatchHandler;

    /**
     * Downloads handed to the executor and not yet finished; incremented in startNext, decremented
     * in both callback paths.
     */
    private final AtomicInteger activeCount = new AtomicInteger();

    public DownloadManager() {
        // Created here but started only in init, because dispatchHandler needs its looper.
        handlerThread = new HandlerThread("Tasks", Process.THREAD_PRIORITY_FOREGROUND);
        mainHandler = new Handler(Looper.getMainLooper());
        pendingTasks = new LinkedBlockingQueue<>();
        queuedTasks = new HashMap<>();
        runningTasks = new HashMap<>();
        completedTasks = new HashMap<>();
    }

    /**
     * 获取下载管理器实例.
     *
     * @return 下载管理器实例
     */
    public static DownloadManager getInstance() {
        // init runs before the instance is published, so callers never see a manager without its
        // executor and dispatch handler.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    DownloadManager manager = new DownloadManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for an empty url; the task id and the file name are the same MD5, so the file
     * goes to getDownloadDir() followed by that hash, with no extension.
     */
    private <T> DownloadTask createTask(String url, T tag, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) return null;
        DownloadTask task = new DownloadTask();
        task.setTaskId(hashKey(url));
        task.setUrl(url);
        task.setFilePath(getDownloadDir() + hash(url));
        task.setTag(tag);
        task.setState(1);
        task.setListener(listener);
        return task;
    }

    private static String hash(String url) {
        return HashUtils.md5(url);
    }

    private static String hashKey(String url) {
        return hash(url);
    }

    private void init() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
        handlerThread.start();
        // Each message, whatever its code, starts at most one task.
        dispatchHandler = new Handler(handlerThread.getLooper()) {
            @Override public void handleMessage(Message msg) {
                startNext();
            }
        };
    }

    /**
     * Runs on the dispatch thread; an empty queue does nothing.
     */
    private void startNext() {
        final DownloadTask task = pollTask();
        if (task == null) return;
        executor.execute(new Runnable() {
            @Override public void run() {
                startDownload(task);
            }
        });
        activeCount.getAndIncrement();
    }

    /**
     * A duplicate id already running is dropped silently; one still queued is dropped after
     * posting the new task's state to its own listener. A new task goes into both queue
     * structures, and a dispatch is requested only when fewer than three downloads are active;
     * otherwise it waits for the dispatch a finishing download sends.
     */
    private boolean enqueue(final DownloadTask task) {
        synchronized (this) {
            if (task != null) {
                if (runningTasks.containsKey(task.getTaskId())) {
                    Log.d(TAG, "添加的下载任务正在下载中taskId=" + task.getTaskId());
                    return false;
                }

                if (queuedTasks.containsKey(task.getTaskId())) {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            if (task.getListener() != null) {
                                task.getListener().onStateChanged(task, task.getState());
                            }
                        }
                    });
                    Log.d(TAG, "添加的下载任务正在排队taskId=" + task.getTaskId());
                    return false;
                }

                pendingTasks.add(task);
                queuedTasks.put(task.getTaskId(), task);

                if (activeCount.intValue() < MAX_THREADS) {
                    task.setState(0);
                    dispatchHandler.sendEmptyMessage(0);
                }

                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (task.getListener() != null) {
                            task.getListener().onStateChanged(task, task.getState());
                        }
                    }
                });
                Log.d(TAG, "添加新的下载任务taskId=" + task.getTaskId());

            }
            return false;
        }
    }

    /**
     * Takes the head task under the lock, marks it state 2 and drops it from queuedTasks; returns
     * null when nothing is pending.
     */
    private DownloadTask pollTask() {
        synchronized (this) {
            DownloadTask task = null;
            if (pendingTasks.size() > 0) {
                task = pendingTasks.remove();
                task.setState(2);
                queuedTasks.remove(task.getTaskId());
            }
            return task;
        }
    }

    /**
     * Same path createTask assigns, so callers can locate a file without holding a task.
     */
    public String getFilePath(String url) {
        return getDownloadDir() + hash(url);
    }

    /**
     * 返回taskid
     *
     * @param url      下载文件的url
     * @param listener 回调事件
     */
    public String download(String url, DownloadListener listener) {
        return download(url, null, listener);
    }

    /**
     * 返回taskid
     *
     * @param url      下载文件的url
     * @param tag      用户传的tag
     * @param listener 回调事件
     */
    public <T> String download(String url, T tag, DownloadListener listener) {
        // Returns null for an empty url; otherwise the id, which is the same for repeat calls with
        // that url even when the task is rejected as a duplicate.
        DownloadTask task = createTask(url, tag, listener);
        enqueue(task);
        return task != null ? task.getTaskId() : null;
    }

    /**
     * Registers a record, then starts the HTTP request; the data goes first to a ".tmp" sibling
     * and is renamed over the final path only on success. Both callbacks free the slot and send a
     * dispatch so the next pending task starts.
     */
    public void startDownload(final DownloadTask task) {
        ResponseCallback<File> callback = new ResponseCallback<File>() {
            @Override public void onSuccess(File file) {
                try {
                    if (file.exists()) {
                        final String desPath = task.getFilePath();
                        // Any old final file is deleted before the rename; if the rename fails,
                        // the finally still frees the slot but no completion is reported.
                        FileUtils2.deleteFile(desPath);
                        File desFile = new File(desPath);
                        if (!file.renameTo(desFile)) {
                            return;
                        }
                        task.setState(4);
                        synchronized (DownloadManager.this) {
                            if (runningTasks.containsKey(task.getTaskId())) {
                                runningTasks.remove(task.getTaskId());
                            }
                            completedTasks.put(task.getTaskId(), task);
                        }
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                if (task.getListener() != null) {
                                    task.getListener()
                                            .onStateChanged(task, 4);
                                    task.getListener().onComplete(task);
                                    // Cleared after completion so the task no longer holds the
                                    // listener.
                                    task.setListener(null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                } finally {
                    synchronized (DownloadManager.this) {
                        runningTasks.remove(task.getTaskId());
                    }
                    activeCount.getAndDecrement();
                    dispatchHandler.sendEmptyMessage(0);
                }
            }

            @Override public void onError(HttpException error) {
                synchronized (DownloadManager.this) {
                    runningTasks.remove(task.getTaskId());
                }
                activeCount.getAndDecrement();
                dispatchHandler.sendEmptyMessage(0);
            }
        };

        final DownloadRecord record = new DownloadRecord();
        record.setTask(task);
        synchronized (this) {
            if (!runningTasks.containsKey(task.getTaskId())) {
                runningTasks.put(task.getTaskId(), record);
            }
        }

        RequestCallback request = RequestExecutor
                .execute(new FileDownloadRequest(task.getUrl(),
                        callback) {
                    @Override public File getDownloadFile() {
                        // For a final path ending in the url's MD5, data is written to that path
                        // plus ".tmp", after any leftover file there is deleted.
                        String desPath = task.getFilePath() + ".tmp";
                        FileUtils2.deleteFile(desPath);
                        return new File(desPath);
                    }

                    @Override
                    public void onPercentProgress(final long curLen, final long totalLen,
                            boolean isComplete) {
                        mainHandler.post(new Runnable() {
                            @Override public void run() {
                                if (task.getListener() != null) {
                                    // Fraction from 0 to 1, computed as a double so it is not
                                    // truncated; for example 512 of 2048 bytes reports 0.25.
                                    task.getListener()
                                            .onProgress(task, (double) curLen / totalLen);
                                }
                            }
                        });
                    }
                });

        // The request handle is stored under the same lock that guards runningTasks.
        synchronized (this) {
            record.setRequest(request);
        }
    }

    public String getDownloadDir() {
        return StoragePaths.getVideoPath();
    }
}
