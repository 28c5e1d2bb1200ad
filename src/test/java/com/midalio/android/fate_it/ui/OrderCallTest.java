package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.manager.OrderManager;
import com.midalio.android.fate_it.manager.OrderManagerTest;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.xrzs.media.voip.CallReason;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import server.CallOrderState;
import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The woman's order call: follow, mute, camera switch and a gift during the call, then hang-up. */
@RunWith(RobolectricTestRunner.class)
public class OrderCallTest {

    /** A field of the call screen's engine (the RTC stand-in keeps what the call asked of it). */
    private static Object engine(VideoChatViewActivity talk, String name) throws Exception {
        Field f = VideoChatViewActivity.class.getDeclaredField("rtcEngine");
        f.setAccessible(true);
        Object engine = f.get(talk);
        Field g = RtcEngine.class.getDeclaredField(name);
        g.setAccessible(true);
        return g.get(engine);
    }

    @Test
    public void theInCallControlsReachTheServerAndTheEngineAndHangUpEndsTheCall() throws Exception {
        String phone = Accounts.newPhone();
        final UserBean man = Accounts.register(phone, "Oto" + phone, "1", "secret1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 100);
        final UserBean woman = Accounts.signedIn("Ola" + phone, "2");
        CallOrderState.setCoins(TestServer.get(), woman.getUid(), 500);
        AgoraManager.getInstance().login(woman.getUid());
        final AgoraAPIOnlySignal his = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), "");
        his.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                his.channelInviteAccept(channelID, account, 0, extra);
            }
        });
        his.login2("", man.getUid(), "_no_need_token", 0, "", 5, 3);
        GiftManager.getInstance().loadGifts();
        TestServer.until("gift list", () -> !GiftManager.getInstance().getGifts().isEmpty());

        OrderManager.getInstance().getOrders().clear();
        CallOrderState.takeMessages(TestServer.get(), woman.getUid());
        OrderManagerTest.send(man.getUid());
        OrderManagerTest.poll(woman.getUid());
        final RobOrderActivity screen = Robolectric.buildActivity(RobOrderActivity.class).setup().get();
        RecyclerView list = screen.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        final Intent[] call = new Intent[1];
        TestServer.until("call opened", () -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null);

        // his phone joins the call's channel as his call screen does
        final AtomicInteger offline = new AtomicInteger();
        RtcEngine hisEngine = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                offline.set(uid);
            }
        });
        hisEngine.joinChannel(null, call[0].getStringExtra("channel_id"), "0", Integer.parseInt(man.getUid()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        final VideoChatViewActivity talk = Robolectric.buildActivity(VideoChatViewActivity.class, call[0]).setup().get();
        TestServer.until("in the call", () -> CallOrderState.inCall(TestServer.get(), woman.getUid()));

        talk.tvConcern.performClick();
        TestServer.until("he is on her follow list",
                () -> SocialServerState.follows(TestServer.get(), woman.getUid(), man.getUid()));
        ShadowLooper.idleMainLooper();

        talk.tvSilence.performClick();
        assertTrue(talk.tvSilence.isSelected());
        assertEquals(true, engine(talk, "localAudioMuted"));
        ShadowLooper.idleMainLooper();

        talk.tvFree.performClick();
        assertEquals(false, engine(talk, "frontCamera"));
        ShadowLooper.idleMainLooper();

        talk.imgGift.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof GiftPickerDialog);
        picker.findViewById(R.id.zq).performClick();
        TestServer.until("gift sent to him", () -> SocialServerState.inbox(TestServer.get(), man.getUid(), woman.getUid()).contains(7));
        final Gift gift = (Gift) GiftManager.getInstance().getGifts().get(0); // the picker's first, preselected
        assertEquals(500 - gift.getCost(), CallOrderState.coins(TestServer.get(), woman.getUid()));
        // her screen shows the gift it sent once its picture is loaded
        final String name = gift.getName();
        TestServer.until("gift shown", () -> name.equals(ShadowToast.getTextOfLatestToast()));
        ShadowLooper.idleMainLooper();

        talk.tvUp.performClick();
        assertTrue(talk.isFinishing());
        TestServer.until("call ended on both sides", () -> offline.get() == Integer.parseInt(woman.getUid())
                && !CallOrderState.inCall(TestServer.get(), woman.getUid()) && hangUpRecorded(woman, man));
        hisEngine.leaveChannel();
        his.logout();
    }

    /** Whether her chat with him holds the call record with the hang-up reason. */
    private static boolean hangUpRecorded(UserBean woman, UserBean man) throws Exception {
        for (ChatMessage m : ChatMessageDao.listMessages(App.get(), Long.parseLong(woman.getUid()),
                Long.parseLong(man.getUid()), 0, 20)) {
            if (m.getMsgType() == 101) {
                return new JSONObject(m.getContent()).getInt("reason") == CallReason.HANGUP.getValue();
            }
        }
        return false;
    }
}
