// Stand-in for Umeng analytics (MobclickAgent). Nothing is sent anywhere: the agent keeps the
// configuration it was started with and counts the sessions (resume/pause pairs) it is told
// about, logging them when debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean debugMode;
    private static UMAnalyticsConfig config;
    private static int sessions;
    private static String resumed;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void startWithConfigure(UMAnalyticsConfig umAnalyticsConfig) {
        config = umAnalyticsConfig;
        if (debugMode) {
            Log.d(TAG, "started, appkey " + config.appKey + ", channel " + config.channelId);
        }
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
        sessions++;
        if (debugMode) {
            Log.d(TAG, "resume " + resumed + " (session " + sessions + ")");
        }
    }

    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "pause " + context.getClass().getName());
        }
        resumed = null;
    }

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channelId;
        final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.context = context;
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
        }
    }
}
