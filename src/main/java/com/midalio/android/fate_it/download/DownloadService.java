package com.midalio.android.fate_it.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by DownloadProvider whenever a download row is added. Downloads themselves run in
 * DownloadManager's own threads, so the service has nothing to hold and stops again.
 */
public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
