package com.midalio.android.fate_it.call;

import com.midalio.android.fate_it.testing.TestServer;
import com.xrzs.media.voip.call.model.CallInvite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import static org.junit.Assert.assertEquals;

/** The app's answer to an incoming invitation: taken while idle, refused while busy. */
@RunWith(RobolectricTestRunner.class)
public class AgoraManagerTest {

    @Test
    public void anInvitationIsAcceptedWhileIdleAndRefusedDuringACall() {
        final String[] answer = new String[1];
        final String[] notified = new String[1];
        AgoraManager.getInstance().login("300001");
        AgoraManager.getInstance().setInviteAcceptListener((channel, account, extra) -> notified[0] = channel);
        AgoraAPIOnlySignal peer = new AgoraAPIOnlySignal(RuntimeEnvironment.getApplication(), "");
        peer.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                answer[0] = "accepted " + channelID;
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                answer[0] = "refused " + channelID;
            }
        });
        peer.login2("", "300002", "_no_need_token", 0, "", 5, 3);
        CallInvite invite = new CallInvite();
        invite.setType(4);

        AgoraManager.getInstance().setState(0);
        peer.channelInviteUser2("order_a", "300001", invite.getExtra());
        TestServer.until("answered while idle", () -> answer[0] != null && notified[0] != null);
        assertEquals("accepted order_a", answer[0]);
        assertEquals("order_a", notified[0]);

        AgoraManager.getInstance().setState(2);
        peer.channelInviteUser2("order_b", "300001", invite.getExtra());
        TestServer.until("answered in a call", () -> !answer[0].endsWith("order_a"));
        assertEquals("refused order_b", answer[0]);
        AgoraManager.getInstance().setState(0);
        AgoraManager.getInstance().setInviteAcceptListener(null);
        peer.logout();
    }
}
