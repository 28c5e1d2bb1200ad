package com.midalio.android.fate_it.ui.custom;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.midalio.android.fate_it.App;

/**
 * One short toast at a time for the whole app: a new message replaces the one on screen. Callable
 * from any thread; calls off the main thread are posted to it.
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(message);
                }
            });
        }
    }

    public static void show(int resId) {
        show(App.getContext().getString(resId));
    }

    public static void cancel() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelNow();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelNow();
                }
            });
        }
    }

    private static void showNow(String message) {
        cancelNow();
        toast = Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private static void cancelNow() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
