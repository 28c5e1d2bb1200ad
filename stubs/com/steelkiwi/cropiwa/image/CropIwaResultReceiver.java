// Stand-in for cropiwa's CropIwaResultReceiver: hears the crop screen's result (sent as a local
// broadcast) and hands it to its listener together with the request code the listener was set
// with.
package com.steelkiwi.cropiwa.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

public class CropIwaResultReceiver extends BroadcastReceiver {

    private static final String ACTION_CROP_COMPLETED = "com.steelkiwi.cropiwa.ACTION_CROP_COMPLETED";
    private static final String EXTRA_URI = "extra_uri";
    private static final String EXTRA_ERROR = "extra_error";

    private Listener listener;
    private int requestCode;

    /** Sent by the crop screen when the cropped image has been written to uri. */
    public static void onCropCompleted(Context context, Uri uri) {
        Intent intent = new Intent(ACTION_CROP_COMPLETED);
        intent.putExtra(EXTRA_URI, uri);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Sent by the crop screen when the image could not be cropped. */
    public static void onCropFailed(Context context, Throwable error) {
        Intent intent = new Intent(ACTION_CROP_COMPLETED);
        intent.putExtra(EXTRA_ERROR, error);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void setListener(Listener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public void register(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(this, new IntentFilter(ACTION_CROP_COMPLETED));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        Throwable error = (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
        if (error != null) {
            listener.onCropFailed(error, requestCode);
        } else {
            listener.onCropSuccess((Uri) intent.getParcelableExtra(EXTRA_URI), requestCode);
        }
    }

    public interface Listener {
        void onCropSuccess(Uri croppedUri, int requestCode);

        void onCropFailed(Throwable error, int requestCode);
    }
}
