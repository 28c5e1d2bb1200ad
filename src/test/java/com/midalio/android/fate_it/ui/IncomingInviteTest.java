package com.midalio.android.fate_it.ui;

import android.content.Intent;

import com.midalio.android.fate_it.bean.EventInvite;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A woman's voice invitation reaches a new man (no coins) on InviteActivity, and he answers: the server checks the voice call. */
@RunWith(RobolectricTestRunner.class)
public class IncomingInviteTest {

    /** Her voice invitation (type 12) as the poll hands it to InviteActivity. */
    private static InviteActivity invitedBy(UserBean woman) {
        EventInvite invite = new EventInvite();
        invite.setUid(woman.getUid());
        invite.setName("Wen");
        invite.setMsgType(12);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteActivity.class);
        intent.putExtra("msg", invite);
        return Robolectric.buildActivity(InviteActivity.class, intent).setup().get();
    }

    @Test
    public void answeringWithoutCoinsForTheVoiceCallShowsTheServersRefusal() {
        // a ringtone the media player stand-in can play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String phone = Accounts.newPhone();
        UserBean woman = Accounts.register(phone, "Ina" + phone, "2", "secret1");
        UserBean man = Accounts.signedIn("Ivo" + phone, "1");
        AppConfig.load(man.getUid());
        final InviteActivity screen = invitedBy(woman);

        // the server checks the voice call, not his free video call: its fee (20) is more than his 0 coins
        screen.imgAns.performClick();
        TestServer.until("refusal shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("not enough coins: 20 needed"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void answeringWithCoinsForTheCallOpensTheCallScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String phone = Accounts.newPhone();
        UserBean woman = Accounts.register(phone, "Inb" + phone, "2", "secret1");
        UserBean man = Accounts.signedIn("Ivp" + phone, "1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 500);
        AppConfig.load(man.getUid());
        final InviteActivity screen = invitedBy(woman);

        screen.imgAns.performClick();
        final Intent[] call = new Intent[1];
        TestServer.until("call screen started", () -> (call[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(VideoChatViewActivity1.class.getName(), call[0].getComponent().getClassName());
        assertEquals(woman.getUid(), call[0].getStringExtra("uid"));
        assertEquals(3, call[0].getIntExtra("type", 0));
        assertTrue(screen.isFinishing());
    }
}
