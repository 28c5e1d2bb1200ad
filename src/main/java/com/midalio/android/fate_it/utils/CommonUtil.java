/*
 * Collects independent Android helpers: dp conversion, color state lists, bitmap loading that
 * yields null on out-of-memory, parsing the stored config, a payment request, foreground checks,
 * clearing input-method references to a closing activity, and tying a pre-draw listener to a
 * view's attachment. setImageResourceSafely reuses decodeBitmapSafely; the rest share only the
 * UserManager and ApiClient singletons.
 */
package com.midalio.android.fate_it.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.CommonConfig;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CommonUtil {

    /**
     * Adding 0.5 before truncation rounds to nearest: at density 2.0, 10.3 dp gives 20.6 + 0.5 =
     * 21.1, so 21 px; a null context gives 0.
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // The focused state uses the pressed color and the window-focused row uses the normal
        // color.
        return createColorStateList(normal, pressed, pressed, normal);
    }

    @SuppressWarnings("all")
    public static ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        // ColorStateList picks the first row whose states all match, so row order sets priority;
        // colors[i] belongs to states[i].
        int[] colors = new int[] { pressed, focused, normal, focused, unable, normal };
        int[][] states = new int[6][];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        // The empty set matches any state, making normal the fallback.
        states[5] = new int[] {};
        return new ColorStateList(states, colors);
    }

    public static Bitmap decodeBitmapSafely(Context context, int resId) {
        try {
            // BitmapFactory also returns null when the resource cannot be decoded, so callers get
            // null for both cases.
            return BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError error) {
            ThrowableExtension.printStackTrace(error);
            return null;
        }
    }

    public static CommonConfig getCommonConfig() {
        // The stored config string is parsed afresh on each call; nothing is cached.
        return (CommonConfig) JsonUtils.fromJson(UserManager.getInstance().getConfig(), (Type) CommonConfig.class);
    }

    public static void setImageResourceSafely(ImageView imageView, int resId) {
        try {
            if (imageView == null) {
                return;
            }

            Context context = imageView.getContext();
            if (context == null) {
                return;
            }

            Bitmap bitmap = decodeBitmapSafely(context, resId);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {}
    }



    public static void requestWithUidAndChannel(ResponseListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUser().getUid());
        params.put("channel", ApiClient.baseUrl);

        ApiClient.androidPay(params, listener);
    }

    public static boolean isTopActivity(Activity activity) {

        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);

        // Asking for one task returns at most the top one; from API 21 the system lists only the
        // caller's own tasks, which still covers this app's activities.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);

        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);

        ComponentName topActivity = runningTaskInfo.topActivity;

        // Compares class names only, so any instance of the same Activity class on top counts.
        return !TextUtils.isEmpty(topActivity.getClassName()) && topActivity.getClassName().equals(activity.getClass().getName());
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        boolean isInForeground = false;
        if (appProcesses == null) {
            return isInForeground;
        }
        // Only the process whose name equals the package name is checked; extra processes with
        // suffixed names are ignored.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isInForeground = true;
                break;
            }
        }
        return isInForeground;
    }

    /**
     * 清除输入法潜在的内存泄露
     *
     * @param context
     *            ： 清除引用的上下文，一般为清除引用的activity。
     */
    public static void clearInputMethodLeak(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // These private InputMethodManager fields can keep a view, and through it the activity,
        // reachable after the activity ends; nulling them lets it be collected.
        String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
        Field field;
        for (String m : arr) {
            try {
                field = inputMethodManager.getClass().getDeclaredField(m);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj_get = field.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // A field is cleared only when its view belongs to this context; a view from
                    // another context ends the scan and leaves the remaining fields as they are.
                    if (v_get.getContext() == context) {
                        field.set(inputMethodManager, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }
    }

    /**
     * Registers listener on the window's view tree while view is attached, so a recycled item view
     * does not leave a listener behind each time it is created.
     */
    public static void addPreDrawListenerWhileAttached(View view, final ViewTreeObserver.OnPreDrawListener listener) {
        // Only later attach and detach events fire, so a view already attached when this is called
        // gets the listener at its next attach; this attach listener itself stays on the view.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnPreDrawListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(listener);
            }
        });
    }
}
