/*
 * Builds and posts a system notification: Builder collects icon, title, text, id and the sound and
 * vibrate flags, build makes the Notification on channel "1", and show adds a tap intent, an
 * optional heads-up view and a green LED blink before posting it under its id. The
 * NotificationManager and the time of the last alert are static and shared by every instance, so
 * sound and vibration are rate-limited across all notifications together.
 */
package com.weltetia.android.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class PushNotification {

    /**
     * Reassigned by each constructor call; every instance posts through the manager set most
     * recently.
     */
    private static NotificationManager manager = null;
    /**
     * Time in ms of the last show allowed to add sound or vibration; it starts at 0, so the first
     * show may always alert.
     */
    private static long lastShownAt;

    private Notification notification;
    private Context context;
    private int iconRes;
    private int notificationId;
    private String title;
    private String text;
    private boolean sound;
    private boolean vibrate;

    private PushNotification(Context context) {
        // Holds the application context instead of the caller's context.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Notification getNotification() {
        return this.notification;
    }

    /**
     * build must run first, since notification stays null until then.
     */
    public void show(Intent intent, RemoteViews remoteViews) {
        // Using notificationId as the request code gives each id its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one for the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        notification.contentIntent = pendingIntent;

        // Heads-up content is set only when a custom view is passed and the device runs API 21 or
        // later.
        if (remoteViews != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.priority = Notification.PRIORITY_MAX;
            notification.headsUpContentView = remoteViews;
        }
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // 一段时间内提醒过用户后，不要再提醒了
        long now = System.currentTimeMillis();
        // Example: a show at t=0 may add sound; one at t=3000 ms fails 3000 >= 5000 and posts
        // silently; one at t=6000 alerts again. lastShownAt moves even when sound and vibrate are
        // both off, so a silent show also starts a new 5 s window.
        if (now - lastShownAt >= 5 * 1000) {
            lastShownAt = now;
            if (sound)
                notification.defaults |= Notification.DEFAULT_SOUND;
            if (vibrate)
                notification.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // Posting again with the same id replaces the earlier notification instead of adding a
        // second one.
        manager.notify(notificationId, notification);
    }

    /**
     * Every setter writes into the one PushNotification made in the constructor; title, text and
     * icon must be set before build, while sound, vibrate and the id are read later by show, so
     * changing them after build still takes effect.
     */
    public static class Builder {
        private PushNotification notification;

        public Builder(Context context) {
            this.notification = new PushNotification(context);
        }

        /* Properties */

        public Builder setIconRes(int iconRes) {
            this.notification.iconRes = iconRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.notification.title = title;
            return this;
        }
        public Builder setSound(boolean sound) {
            this.notification.sound = sound;
            return this;
        }

        public PushNotification build() {
            // Text is used both as the body and the ticker, and auto-cancel removes the
            // notification when it is tapped.
            this.notification.notification = new NotificationCompat.Builder(this.notification.context, "1")
                    .setContentTitle(this.notification.title)
                    .setContentText(this.notification.text)
                    .setTicker(this.notification.text)
                    .setSmallIcon(this.notification.iconRes)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .build();

            return this.notification;
        }

        public Builder setNotificationId(int id) {
            this.notification.notificationId = id;
            return this;
        }

        public Builder setText(String text) {
            this.notification.text = text;
            return this;
        }


        public Builder setVibrate(boolean vibrate) {
            this.notification.vibrate = vibrate;
            return this;
        }
    }

}
