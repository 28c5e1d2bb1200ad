package com.midalio.android.fate_it.ui;

import android.Manifest;
import android.content.Intent;

import com.midalio.android.fate_it.App;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.call.AgoraManager;
import com.weltetia.android.push.provider.ChatMessageDao;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.xrzs.media.voip.CallReason;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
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

    /** Her client answers each invitation: accepting it, ending it as her reject button does, or (null) not at all. */
    private AgoraAPIOnlySignal callee(final Boolean accept) {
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
                if (accept == null) {
                    return;
                }
                if (accept) {
                    her.channelInviteAccept(channelID, account, 0, extra);
                } else {
                    her.channelInviteEnd(channelID, account, 0);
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

    /** The reason stored with the call record in the man's chat with her, or -1 while there is none. */
    private int recordedReason() throws Exception {
        List<ChatMessage> list = ChatMessageDao.listMessages(App.get(), Long.parseLong(man.getUid()),
                Long.parseLong(woman.getUid()), 0, 20);
        for (ChatMessage m : list) {
            if (m.getMsgType() == 101) {
                return new JSONObject(m.getContent()).getInt("reason");
            }
        }
        return -1;
    }

    @Test
    public void aCallHerSideEndsIsRecordedAsCancelledByHer() throws Exception {
        AgoraAPIOnlySignal her = callee(Boolean.FALSE);
        final VideoChatViewActivity1 screen = call();
        TestServer.until("call screen closed", screen::isFinishing);
        TestServer.until("call recorded", () -> recordedReason() != -1);
        assertEquals(CallReason.REMOTE_CANCEL.getValue(), recordedReason());
        her.logout();
    }

    @Test
    public void aCallNobodyAnswersEndsAfterThirtySecondsAsNoResponse() throws Exception {
        AgoraAPIOnlySignal her = callee(null);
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
        AgoraAPIOnlySignal her = callee(Boolean.TRUE);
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
}
