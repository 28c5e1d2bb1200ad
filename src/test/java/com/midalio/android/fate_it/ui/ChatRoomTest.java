package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Chat rooms: a theme for VIPs gives the VIP notice, another seats him in a room he can leave. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    @Test
    public void aThemeSeatsHimInARoomAndLeavingFreesTheSeat() {
        UserBean man = Accounts.signedIn("Cro" + Accounts.newPhone(), "1");
        AppConfig.load(man.getUid());
        final ChatRoomThemeActivity themes = Robolectric.buildActivity(ChatRoomThemeActivity.class).setup().get();
        final RecyclerView list = themes.recyclerView;
        TestServer.until("themes listed", () -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestServer.until("VIP notice", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof ConfirmDialog && d.isShowing();
        });
        assertNull(CallOrderState.roomTheme(TestServer.get(), man.getUid()));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent[] room = new Intent[1];
        TestServer.until("room opened", () -> (room[0] = shadowOf(themes).getNextStartedActivity()) != null);
        assertEquals(ChatRoomActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals("1", CallOrderState.roomTheme(TestServer.get(), man.getUid()));

        Robolectric.buildActivity(ChatRoomActivity.class, room[0]).setup().get().onBackPressed();
        TestServer.until("seat freed", () -> CallOrderState.roomTheme(TestServer.get(), man.getUid()) == null);
    }
}
