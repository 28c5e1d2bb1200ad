/*
 * Sends broadcasts and registers receivers through LocalBroadcastManager, so intents stay inside
 * the app process. The helpers fix the action strings "visit_home", "visit_other" (with a long
 * "uid" extra) and "pay_diamond_success"; senders and receivers meet only when they use the same
 * string.
 */
package com.midalio.android.fate_it.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtil {
    public static void sendVisitHomeBroadcast(Context context) {
        sendBroadcastAction(context, "visit_home");
    }

    public static void sendVisitOtherBroadcast(Context context, long uid) {
        Intent intent = new Intent("visit_other");
        intent.putExtra("uid", uid);
        sendBroadcast(context, intent);
    }

    public static void registerPayReceiver(Context context, BroadcastReceiver receiver) {
        registerReceiver(context, receiver, new String[]{"pay_diamond_success"});
    }

    /**
     * One filter holds every listed action, so the receiver fires for any of them; an empty array
     * gives a filter that matches nothing.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, String[] actions) {
        IntentFilter intentFilter = new IntentFilter();
        for(String action : actions) {
            intentFilter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadcastAction(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    /**
     * Pass the same instance given to registerReceiver; it is removed from all its actions at
     * once.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
