/*
 * Downloads the file named by the intent's "url" extra into the cache directory, reports
 * whole-percent progress both on the EventBus and in notification 0, then opens the package
 * installer on the file. IntentService handles intents one at a time on a worker thread, so the
 * fields rebuilt at the start of onHandleIntent are never shared by two downloads. The
 * notification is cancelled once the installer starts or when any step throws.
 */
package com.midalio.android.fate_it.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.EventClass;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class DownService extends IntentService {
    /**
     * These fields are reset for every intent and read by updateProgress, so updateProgress only
     * works inside onHandleIntent.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private EventClass.UpdateEvent updateEvent;

    public DownService() {
        super("DownloadService");
    }

    /**
     * Installs a TLS socket factory as the process-wide default for every HttpsURLConnection, once
     * per download; on failure the stack trace is printed and the previous factory stays in use.
     */
    private static void initSslContext() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // null trust managers keep the platform's default certificate checks
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        updateEvent = new EventClass.UpdateEvent();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(DownService.this);
        String applicationName = getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle(applicationName).setSmallIcon(icon);
        final String strurl = intent.getStringExtra("url");
        InputStream is = null;
        FileOutputStream fos = null;
        long download_file_size = 0;
        int count = 0;
        int lastPro = 0;
        int length;
        byte[] Buffer = new byte[1024 * 10];
        try {
            URL url = new URL(strurl);
            initSslContext();
            HttpURLConnection conn = null;
            if (url.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            //连接超时为10秒
            conn.setConnectTimeout(1000 * 10);
            //超时时间为10秒
            conn.setReadTimeout(1000 * 10);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.connect();
            // getContentLength returns -1 when the server sends no length; progress then stays at
            // 0 and no update is posted.
            length = conn.getContentLength();
            is = conn.getInputStream();
            File cacheDir = CacheDirectory.resolveCacheDir(this);
            // The name is the text after the last slash, so a URL ending in /app.apk saves to
            // cache/app.apk and replaces any earlier file of that name.
            String fileName = strurl.substring(strurl.lastIndexOf("/") + 1, strurl.length());
            File file = new File(cacheDir, fileName);
            fos = new FileOutputStream(file);
            while ((count = is.read(Buffer)) != -1) {
                download_file_size += count;
                fos.write(Buffer, 0, count);
                // Worked example: 2,500,000 of 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50.
                // The long product avoids int overflow on large files, and an update fires only
                // when the whole percent changes.
                int pro = length > 0 ? (int) ((download_file_size * 100) / length) : lastPro;
                if (pro != lastPro) {
                    updateProgress(pro);
                }
                lastPro = pro;
            }
            // Reached only when reading ends normally; any exception skips installation and only
            // cancels the notification.
            installApk(file);
            notificationManager.cancel(0);
        } catch (Exception e) {
            Log.e("DownloadService", "download apk file error");
            notificationManager.cancel(0);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Posts the same event object every time with a new percentage, so subscribers should read the
     * value rather than keep the object.
     */
    private void updateProgress(int pro) {
        Log.d("tag","进度"+pro);
        updateEvent.setPro(pro);
        EventBus.getDefault().post(updateEvent);
        notificationBuilder.setContentText(getString(R.string.j, pro))
                .setProgress(100, pro, false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void installApk(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        try {
            // chmod 644 makes the file world-readable so the installer, which runs as another app,
            // can open it; the process is started but not awaited, and its errors are ignored.
            String[] commands = {"chmod", "644", file.toString()};
            ProcessBuilder builder = new ProcessBuilder(commands);
            builder.start();
        } catch (IOException e) {
        }
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
