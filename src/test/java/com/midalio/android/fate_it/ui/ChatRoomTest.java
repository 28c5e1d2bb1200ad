package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.RoomInfo;

import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.time.Duration;
import java.util.HashMap;

import server.CallOrderState;
import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat rooms: a theme for VIPs gives the VIP notice, another seats him in a room he can leave; a member's seat opens
 * the actions about her; the coin game runs from its own intent.
 */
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

    /** Seats her in the room she is matched to (as the themes screen asks) and returns her place. */
    private static RoomInfo enter(UserBean user, String themeId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("themeId", themeId);
        final RoomInfo[] info = new RoomInfo[1];
        ApiClient.enterChatroom(params, new ResponseListener<RoomInfo>() {
            public void onResponse(RoomInfo r) { info[0] = r; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(RoomInfo r) { }
        });
        TestServer.until("seated", () -> info[0] != null);
        return info[0];
    }

    /** The seat rows that can be tapped (the other members'). */
    private static TextView otherSeat(View root) {
        if (root instanceof TextView && root.hasOnClickListeners() && ((TextView) root).getText().toString().startsWith("座位")) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = otherSeat(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Dialog actions(TextView seat) {
        seat.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        return picker;
    }

    /** A tap on her seat opens UserActionPicker: his vote against her, his follow and his report reach the server. */
    @Test
    public void aTapOnAMembersSeatOpensTheActionsAboutHer() throws Exception {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Rae" + phone, "2", "secret1");
        RoomInfo hers = enter(her, "1");
        UserBean him = Accounts.signedIn("Rex" + phone, "1");
        RoomInfo mine = enter(him, "1");
        assertEquals(hers.getRoom(), mine.getRoom());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, ChatRoomActivity.class).putExtra("roomInfo", mine);
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        // her app joins the room's voice channel
        RtcEngine herEngine = RtcEngine.create(app, "", new IRtcEngineEventHandler() { });
        herEngine.joinChannel(null, hers.getRoom(), "", Integer.parseInt(her.getUid()));
        View root = room.getWindow().getDecorView();
        TestServer.until("her seat shown", () -> otherSeat(root) != null);
        TextView seat = otherSeat(root);
        assertTrue(seat.getText().toString().contains(hers.getRole().getTitle()));

        actions(seat).findViewById(R.id.a03).performClick();
        TestServer.until("vote counted", () -> CallOrderState.kickVotes(TestServer.get(), her.getUid()) == 1);

        actions(seat).findViewById(R.id.ih).performClick();
        TestServer.until("follow stored", () -> SocialServerState.follows(TestServer.get(), him.getUid(), her.getUid()));

        shadowOf(room).clearNextStartedActivities();
        actions(seat).findViewById(R.id.a2i).performClick();
        Intent report = shadowOf(room).getNextStartedActivity();
        assertEquals(her.getUid(), report.getStringExtra("otherUid"));
        ReportTest.sendWithPicture(Robolectric.buildActivity(ReportActivity.class, report).setup().get());
        assertEquals(1, SocialServerState.reports(TestServer.get(), him.getUid(), her.getUid()).size());
        herEngine.leaveChannel();
    }

    /** The coin game, started from its own intent with his place in a room: it counts down, then shows the wheel; back leaves the room. */
    @Test
    public void theCoinGameCountsDownToTheWheel() {
        UserBean him = Accounts.signedIn("Hap" + Accounts.newPhone(), "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HappyRoomActivity.class).putExtra("roomInfo", enter(him, "1"));
        HappyRoomActivity game = Robolectric.buildActivity(HappyRoomActivity.class, intent).setup().get();
        game.onRequestPermissionsResult(22, new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        TextView time = game.findViewById(R.id.a31);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(time.getText().toString().endsWith("秒"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pu));
        game.onBackPressed();
        TestServer.until("seat freed", () -> CallOrderState.roomTheme(TestServer.get(), him.getUid()) == null);
    }
}
