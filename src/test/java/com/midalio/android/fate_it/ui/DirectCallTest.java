package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.call.AgoraManager;
import com.midalio.android.fate_it.http.HttpClient;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.xrzs.media.voip.CallReason;
import com.xrzs.media.voip.signal.model.InviteRequest;
import com.xrzs.media.voip.util.ChannelIdFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import okhttp3.Dispatcher;
import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The man calls the woman from VideoChatViewActivity1; a second signalling client plays her side. */
@RunWith(RobolectricTestRunner.class)
public class DirectCallTest {

    private UserBean man;
    private UserBean woman;

    /** Set when her client hears the caller end the invitation. */
    private volatile boolean endHeard;

    /** How her client answers each invitation. */
    private enum Answer {
        /** accepts it */
        ACCEPT,
        /** ends it, as her reject button does */
        END,
        /** refuses it with its own extra, as her AgoraManager does while she is busy */
        BUSY,
        /** not at all */
        NONE
    }

    private AgoraAPIOnlySignal callee(final Answer answer) {
        // a ringtone (a minute long) the media player stand-in can play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String phone = Accounts.newPhone();
        woman = Accounts.register(phone, "Wen" + phone, "2", "secret1");
        man = Accounts.signedIn("Max" + phone, "1");
        AgoraManager.getInstance().login(man.getUid());
        final AgoraAPIOnlySignal her = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), "");
        her.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                if (answer == Answer.ACCEPT) {
                    her.channelInviteAccept(channelID, account, 0, extra);
                } else if (answer == Answer.END) {
                    her.channelInviteEnd(channelID, account, 0);
                } else if (answer == Answer.BUSY) {
                    her.channelInviteRefuse(channelID, account, 0, extra);
                }
            }

            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                endHeard = true;
            }
        });
        her.login2("", woman.getUid(), "_no_need_token", 0, "", 5, 3);
        return her;
    }

    private VideoChatViewActivity1 call() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatViewActivity1.class);
        intent.putExtra("uid", woman.getUid());
        intent.putExtra("name", "Wen");
        intent.putExtra("type", 4);
        return Robolectric.buildActivity(VideoChatViewActivity1.class, intent).setup().get();
    }

    /** The reason stored with the call record in the app user's chat with the other, or -1 while there is none. */
    private int recordedReason() throws Exception {
        boolean hers = UserManager.getInstance().getUser().getUid().equals(woman.getUid());
        List<ChatMessage> list = ChatMessageDao.listMessages(App.get(), Long.parseLong((hers ? woman : man).getUid()),
                Long.parseLong((hers ? man : woman).getUid()), 0, 20);
        for (ChatMessage m : list) {
            if (m.getMsgType() == 101) {
                return new JSONObject(m.getContent()).getInt("reason");
            }
        }
        return -1;
    }

    /** Her reject button ends the invitation; a busy phone refuses it: either ends his ringing at once. */
    @Test
    public void aCallSheDeclinesEndsTheRingingWithHerAnswer() throws Exception {
        AgoraAPIOnlySignal her = callee(Answer.END);
        final VideoChatViewActivity1 screen = call();
        TestServer.until("call screen closed", screen::isFinishing);
        TestServer.until("call recorded", () -> recordedReason() != -1);
        assertEquals(CallReason.REMOTE_CANCEL.getValue(), recordedReason());
        her.logout();

        her = callee(Answer.BUSY);
        final VideoChatViewActivity1 again = call();
        TestServer.until("call screen closed", again::isFinishing);
        TestServer.until("call recorded", () -> recordedReason() != -1);
        assertEquals(CallReason.REJECT.getValue(), recordedReason());
        her.logout();
    }

    @Test
    public void aCallNobodyAnswersEndsAfterThirtySecondsAsNoResponse() throws Exception {
        AgoraAPIOnlySignal her = callee(Answer.NONE);
        final VideoChatViewActivity1 screen = call();
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        TestServer.until("call recorded and her ringing ended", () -> recordedReason() != -1 && endHeard);
        assertEquals(CallReason.NO_RESPONSE.getValue(), recordedReason());
        her.logout();
    }

    @Test
    public void anAcceptedCallChargesTheManAMinuteAheadAndHangUpRecordsIt() throws Exception {
        AgoraAPIOnlySignal her = callee(Answer.ACCEPT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 100);
        final VideoChatViewActivity1 screen = call();
        // video call fee 30 a minute (catalogue "7"): the first minute is billed when the call starts
        TestServer.until("first minute charged", () -> CallOrderState.coins(TestServer.get(), man.getUid()) == 70);

        screen.tvUp.performClick();
        TestServer.until("call recorded", () -> recordedReason() != -1);
        assertEquals(CallReason.HANGUP.getValue(), recordedReason());
        her.logout();
    }

    /**
     * The man calls her (the app's user; his phone is played by a signalling client and an engine):
     * her call screen opens on the invitation, she answers, both are in the call, and the minute
     * check at 60 s finds them both and lets the call go on.
     */
    @Test
    public void aCallToHerOpensHerCallScreenAndOutlastsTheFirstMinuteCheck() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        String phone = Accounts.newPhone();
        man = Accounts.register(phone, "Max" + phone, "1", "secret1");
        woman = Accounts.signedIn("Wen" + phone, "2");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 100);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        final AtomicBoolean accepted = new AtomicBoolean();
        final AtomicInteger seen = new AtomicInteger();
        AgoraAPIOnlySignal him = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), "");
        him.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                accepted.set(true);
            }
        });
        him.login2("", man.getUid(), "_no_need_token", 0, "", 5, 3);
        RtcEngine hisEngine = RtcEngine.create(RuntimeEnvironment.getApplication(), "", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                seen.set(uid);
            }
        });
        // his call screen's invitation
        String channel = ChannelIdFactory.create();
        InviteRequest request = new InviteRequest();
        request.setCallType(4);
        request.setMode(1);
        him.channelInviteUser2(channel, woman.getUid(), request.build());

        final Intent[] started = new Intent[1];
        TestServer.until("her call screen started", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && VideoChatViewActivity1.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        VideoChatViewActivity1 screen = Robolectric.buildActivity(VideoChatViewActivity1.class, started[0]).setup().get();
        screen.imgHangOn.performClick();
        TestServer.until("answer heard", accepted::get);
        assertEquals(View.VISIBLE, screen.videoView.getVisibility());

        // he joins the call as his screen does on her answer
        hisEngine.joinChannel(null, channel, "0", Integer.parseInt(man.getUid()));
        App.getInstance().setUser(man, true);
        ApiClient.syncVoiceStatus(1);
        App.getInstance().setUser(woman, true);
        TestServer.until("both in the call", () -> seen.get() == Integer.parseInt(woman.getUid())
                && CallOrderState.inCall(TestServer.get(), man.getUid())
                && CallOrderState.inCall(TestServer.get(), woman.getUid()));
        TestServer.until("first minute charged", () -> CallOrderState.coins(TestServer.get(), man.getUid()) == 70);

        // the call's seconds are counted by a java.util.Timer (real time, not the looper's clock): set them to a minute
        Field seconds = VideoChatViewActivity1.class.getDeclaredField("elapsedSeconds");
        seconds.setAccessible(true);
        seconds.setInt(screen, 60);
        TestServer.until("second minute charged", () -> CallOrderState.coins(TestServer.get(), man.getUid()) == 40);
        // the charge's answer sends the channel check; let both answers be handled
        Dispatcher http = HttpClient.getInstance().getClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            TestServer.until("answers in", () -> http.runningCallsCount() == 0 && http.queuedCallsCount() == 0);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(screen.isFinishing());

        screen.tvUp.performClick();
        TestServer.until("call recorded", () -> recordedReason() != -1);
        assertEquals(CallReason.HANGUP.getValue(), recordedReason());
        hisEngine.leaveChannel();
        him.logout();
    }
}
