package com.midalio.android.fate_it;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: holds the application context, the screen size, the last location, the user of
 * this run and the page state read by the chat service; keeps the open activities so that exit
 * can close them all.
 */
public class App extends Application {

    private static App instance;

    public static int screenWidth;
    public static int screenHeight;

    // Filled by SplashActivity from the location client.
    public static String city = "";
    public static String address = "";
    public static String longitude = "";
    public static String latitude = "";

    public static boolean callBusy = false;

    private UserBean user;
    private int appMode = 0;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    public static App get() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The user of this run; null until one is set (UserManager.getUser falls back to the cached
     * user JSON).
     */
    public UserBean getCurrentUser() {
        return user;
    }

    /**
     * Sets the user of this run; with save the user is also written as JSON to the user prefs
     * ("userJson"), where the next start finds it.
     */
    public void setUser(UserBean user, boolean save) {
        this.user = user;
        if (save && user != null) {
            UserManager.getInstance().setUserJson(JsonUtils.toJson(user));
        }
    }

    /**
     * Which screen is in front: 0 main, 3 call, 5 waiting for an order, 6 invite.
     */
    public void setState(int state) {
        this.appMode = state;
    }

    public int getAppMode() {
        return appMode;
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closes every open activity, the given one last.
     */
    public void exit(Activity activity) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a != activity) {
                finishActivity(a);
            }
        }
        finishActivity(activity);
    }
}
