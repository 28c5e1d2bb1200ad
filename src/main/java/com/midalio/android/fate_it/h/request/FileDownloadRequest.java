/*
 * handleResponse checks the response, creates the target and its folders if missing, and copies
 * the body in 4096-byte chunks, calling reportProgress after each one. It then hands onSuccess
 * with the file to postRunnable. Failures go to deliverError with code -2. reportProgress keeps
 * the last percent it forwarded in lastPercent.
 */
package com.midalio.android.fate_it.h.request;

import okhttp3.Response;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.http.BaseRequest;
import com.midalio.android.fate_it.http.HttpException;
import com.midalio.android.fate_it.http.ResponseCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Streams the response into the file returned by getDownloadFile(), reporting progress through
 * onPercentProgress in whole-percent steps.
 */
public abstract class FileDownloadRequest extends BaseRequest<File>
        implements DownloadResponseBody.DownloadProgressListener {

    public FileDownloadRequest(int method, String url, ResponseCallback callback) {
        super(method, url, callback);
    }

    public FileDownloadRequest(String url, ResponseCallback callback) {
        // Uses method 0 with the given URL and callback.
        this(0, url, callback);
    }

    /**
     * 下载内容写入的目标文件
     */
    public abstract File getDownloadFile();

    /**
     * Final and empty, so the per-chunk calls from DownloadResponseBody are dropped. Progress
     * comes only from the read loop through reportProgress.
     */
    @Override
    public final void onProgress(long currentBytes, long contentLength, boolean done) {

    }

    public abstract void onPercentProgress(long currentBytes, long contentLength, boolean done);

    /**
     * Starts at 0 and is never reset, so a reused instance reports only percents above those it
     * has already reached.
     */
    private int lastPercent = 0;


    @Override
    public void handleResponse(Response response) {
        // With no listener, the body is not read at all.
        if (listener == null) {
            return;
        }
        if (response == null || !response.isSuccessful()) {
            deliverError(new HttpException("返回为空", -1));
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        final File target = getDownloadFile();
        try {
            // Missing parent folders are made before the file. If they cannot be made, opening the
            // stream below fails with FileNotFoundException.
            if (target != null && !target.exists()) {
                File fileDir = target.getParentFile();
                if (fileDir.exists() || fileDir.mkdirs()) {
                    target.createNewFile();
                }
            }
            DownloadResponseBody responseBody = new DownloadResponseBody(response.body(), this);
            inputStream = responseBody.byteStream();


            outputStream = new FileOutputStream(target);
            byte data[] = new byte[4096];
            int count;

            int progress = 0;

            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
                progress += count;
                reportProgress(progress, responseBody.contentLength(), false);
            }
            outputStream.flush();
            // This call carries done=true, but like any other it is dropped unless its percent
            // beats the last one. After a download that already reported 100, it is not forwarded.
            reportProgress(progress, responseBody.contentLength(), true);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(target);
                }
            });
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            deliverError(new HttpException("文件不存在", -2));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            deliverError(new HttpException("IO错误", -2));
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

    }

    /**
     * Integer percent: 4,095 of 8,192 bytes gives 49. A total of 0 gives 0, and a total of -1
     * gives negative values; neither is ever reported.
     */
    public final void reportProgress(long current, long total, boolean done) {
        int percent = total == 0 ? 0 : (int) (current * 100 / total);
        if (percent <= lastPercent) {
            return;
        }
        lastPercent = percent;
        onPercentProgress(current, total, done);
    }


}
