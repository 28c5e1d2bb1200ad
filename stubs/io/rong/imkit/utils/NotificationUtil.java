// Stand-in for the Rong IM kit's NotificationUtil: whether the user allows this app's
// notifications.
package io.rong.imkit.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
