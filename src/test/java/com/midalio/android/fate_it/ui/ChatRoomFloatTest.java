package com.midalio.android.fate_it.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.service.FloatChatWindowService;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room's float entry: Home hands the room to it, its entry brings the room screen back, its close leaves the room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomFloatTest {

    @Test
    public void homeShowsTheFloatWhoseEntryReturnsAndWhoseCloseLeaves() throws Exception {
        UserBean man = Accounts.signedIn("Flo" + Accounts.newPhone(), "1");
        AppConfig.load(man.getUid());
        final ChatRoomThemeActivity themes = Robolectric.buildActivity(ChatRoomThemeActivity.class).setup().get();
        final RecyclerView list = themes.recyclerView;
        TestServer.until("themes listed", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent[] room = new Intent[1];
        TestServer.until("room opened", () -> (room[0] = shadowOf(themes).getNextStartedActivity()) != null);
        ActivityController<ChatRoomActivity> screen = Robolectric.buildActivity(ChatRoomActivity.class, room[0]).setup();

        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        ServiceController<FloatChatWindowService> flt = homeKey(screen, shadowApp);
        View entry = floatView(app).findViewById(R.id.v2);
        entry.performClick();
        Intent back = shadowApp.getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), back.getComponent().getClassName());
        // singleTask: the system hands the intent to the room screen already running
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        while (shadowApp.getNextStoppedService() != null) { } // the stops of the screen's first onResume
        screen.newIntent(back).restart().start().resume();
        assertEquals(FloatChatWindowService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        flt.destroy();
        assertTrue(floatViews(app).isEmpty());
        assertEquals("1", CallOrderState.roomTheme(TestServer.get(), man.getUid()));

        homeKey(screen, shadowApp);
        floatView(app).findViewById(R.id.ia).performClick();
        TestServer.until("seat freed", () -> CallOrderState.roomTheme(TestServer.get(), man.getUid()) == null);
        assertTrue(screen.get().isFinishing());
    }

    /** Home on the room screen; the service it starts is created as the system would. */
    private static ServiceController<FloatChatWindowService> homeKey(ActivityController<ChatRoomActivity> screen, ShadowApplication shadowApp) {
        screen.userLeaving().pause().stop();
        Intent started = shadowApp.getNextStartedService();
        assertEquals(FloatChatWindowService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(FloatChatWindowService.class, started).create().startCommand(0, 1);
    }

    /** The windows shown over other apps (the activities' own windows left out). */
    private static List<View> floatViews(Application app) {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View v : wm.getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
                views.add(v);
            }
        }
        return views;
    }

    private static View floatView(Application app) {
        List<View> views = floatViews(app);
        assertEquals(1, views.size());
        return views.get(0);
    }
}
