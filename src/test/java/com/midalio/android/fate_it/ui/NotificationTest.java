package com.midalio.android.fate_it.ui;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessageResponse;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.manager.ChatManager;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.weltetia.android.service.ChatService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications: on the lock screen a new message opens Wake_LockAct, whose "view" reaches MainActivity's message tab; in the background it posts a notification (home screen) or opens a notice (other app) unless push is switched off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private ServiceController<ChatService> service;

    @After
    public void logOut() {
        PrefsManager.getInstance().putBoolean("msgTip", false); // push back on (the prefs object outlives the test)
        ReceiveMessageTest.stopChatService(service);
    }

    @Test
    public void messageOnLockScreenOpensWakeLockScreenLeadingToMessages() {
        Accounts.signedIn("Nia9", "2");
        UserBean a = Accounts.register(Accounts.newPhone(), "Ola9", "1", "secret1");
        final boolean[] sent = new boolean[1];
        ApiClient.sendChatMessageDirect(Long.parseLong(a.getUid()), 1, "are you there?", 1, new ResponseListener<ChatMessageResponse>() {
            public void onResponse(ChatMessageResponse r) { sent[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(ChatMessageResponse r) { }
        });
        TestServer.until("message sent", () -> sent[0]);

        App.getInstance().setUser(a, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        service = ReceiveMessageTest.runChatService();
        final Intent[] opened = new Intent[1];
        TestServer.until("lock-screen notice", () -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null && opened[0] == null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (Wake_LockAct.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });

        Wake_LockAct notice = Robolectric.buildActivity(Wake_LockAct.class, opened[0]).setup().get();
        assertEquals("Nia9", ((TextView) notice.findViewById(R.id.a6t)).getText().toString());
        assertEquals("are you there?", ((TextView) notice.findViewById(R.id.a6s)).getText().toString());
        notice.findViewById(R.id.g1).performClick();
        Intent push = shadowOf(notice).getNextStartedActivity();
        assertEquals("com.jdd.zwb.action.push", push.getAction());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertTrue(main.findViewById(R.id.qb).isSelected());
    }

    @Test
    public void messageInTheBackgroundPostsANotificationOrANoticeUntilPushIsSwitchedOff() {
        UserBean b = Accounts.signedIn("Pia9", "2");
        UserBean a = Accounts.signedIn("Rex9", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause(); // the user went to the home screen
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        shadowOf(am).setTasks(Collections.singletonList(home));
        shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        service = ReceiveMessageTest.runChatService();

        sendAs(b, a, "are you up?");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = (int) Long.parseLong(b.getUid());
        TestServer.until("notification", () -> shadowOf(nm).getNotification(id) != null);
        assertEquals("收到一条新消息 are you up?", shadowOf(shadowOf(nm).getNotification(id)).getContentText().toString());

        // another app in front: the message notice opens over it
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.browser", "com.example.browser.BrowserActivity");
        shadowOf(am).setTasks(Collections.singletonList(other));
        sendAs(b, a, "hello?");
        final Intent[] notice = new Intent[1];
        TestServer.until("message notice", () -> {
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null && notice[0] == null;
                 i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                if (UserMailNotifyAct.class.getName().equals(i.getComponent().getClassName())) {
                    notice[0] = i;
                }
            }
            return notice[0] != null;
        });
        UserMailNotifyAct shown = Robolectric.buildActivity(UserMailNotifyAct.class, notice[0]).setup().get();
        assertEquals("Pia9", ((TextView) shown.findViewById(R.id.a5m)).getText().toString());

        // "push messages" switched off in the settings
        nm.cancelAll();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.vx).performClick();
        sendAs(b, a, "still there?");
        TestServer.until("last message handed over", () -> ChatManager.getInstance().getUnreadCount() == 3);
        assertEquals(0, shadowOf(nm).size());
    }

    /** B sends a text from this device (the app holds one user at a time), then A has it back. */
    static void sendAs(UserBean b, UserBean a, String text) {
        App.getInstance().setUser(b, true);
        final boolean[] sent = new boolean[1];
        ApiClient.sendChatMessageDirect(Long.parseLong(a.getUid()), 1, text, 1, new ResponseListener<ChatMessageResponse>() {
            public void onResponse(ChatMessageResponse r) { sent[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(code + " " + message); }
            public void onAsyncResponse(ChatMessageResponse r) { }
        });
        TestServer.until("message sent", () -> sent[0]);
        App.getInstance().setUser(a, true);
    }
}
