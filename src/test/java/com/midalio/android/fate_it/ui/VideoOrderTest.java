package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.content.Intent;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.ChatMessage;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.utils.PrefsManager;
import com.weltetia.android.push.model.PollResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.CallOrderState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The man's video order: PaiActivity sends it, WaitForAcceptActivity waits and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class VideoOrderTest {

    @Test
    public void anOrderSentFromPaiIsHeldUntilTheWaitScreenCancelsIt() {
        String phone = Accounts.newPhone();
        UserBean woman = Accounts.register(phone, "Paw" + phone, "2", "secret1");
        CallOrderState.takeMessages(TestServer.get(), woman.getUid()); // her app polls: she is online
        UserBean man = Accounts.signedIn("Pai" + phone, "1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 500);
        final PaiActivity pai = Robolectric.buildActivity(PaiActivity.class).setup().get();
        pai.tvStar2.performClick();
        pai.tvStart.performClick();

        final Intent[] wait = new Intent[1];
        TestServer.until("wait screen started", () -> (wait[0] = shadowOf(pai).getNextStartedActivity()) != null);
        assertEquals(WaitForAcceptActivity.class.getName(), wait[0].getComponent().getClassName());
        String orderId = wait[0].getStringExtra("id");
        assertNotNull(orderId);
        assertEquals(0, CallOrderState.orderStatus(TestServer.get(), orderId));
        assertEquals(2, wait[0].getIntExtra("type", 0));

        final WaitForAcceptActivity waiting = Robolectric.buildActivity(WaitForAcceptActivity.class, wait[0]).setup().get();
        // his poll brings message 23, which the chat layer hands to the screen
        for (ChatMessage m : ChatMessage.parse(PollResult.parse(CallOrderState.takeMessages(TestServer.get(), man.getUid())))) {
            waiting.onReceive(m);
        }
        int told = CallOrderState.orderReceivers(TestServer.get(), orderId); // she and any other woman online
        assertTrue(told >= 1);
        assertEquals(told + "名女生收到求聊", waiting.tvNum.getText().toString());
        waiting.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.c6).performClick();
        TestServer.until("order cancelled", () -> waiting.isFinishing());
        assertEquals(2, CallOrderState.orderStatus(TestServer.get(), orderId));
    }

    @Test
    public void anOrderNoOneTookInTimeIsSentAgainAndCancelCancelsTheNewOne() {
        UserBean man = Accounts.signedIn("Pax" + Accounts.newPhone(), "1");
        CallOrderState.setCoins(TestServer.get(), man.getUid(), 500);
        final PaiActivity pai = Robolectric.buildActivity(PaiActivity.class).setup().get();
        pai.tvStar2.performClick();
        pai.tvStart.performClick();
        final Intent[] wait = new Intent[1];
        TestServer.until("wait screen started", () -> (wait[0] = shadowOf(pai).getNextStartedActivity()) != null);
        final String orderId = wait[0].getStringExtra("id");
        final WaitForAcceptActivity waiting = Robolectric.buildActivity(WaitForAcceptActivity.class, wait[0]).setup().get();

        // no one took it in time: his next poll brings the change to status 3 (message 22)
        CallOrderState.ageOrder(TestServer.get(), orderId, 3600);
        for (ChatMessage m : ChatMessage.parse(PollResult.parse(CallOrderState.takeMessages(TestServer.get(), man.getUid())))) {
            waiting.onReceive(m);
        }
        assertEquals(3, CallOrderState.orderStatus(TestServer.get(), orderId));
        TestServer.until("order sent again", () -> {
            String id = PrefsManager.getInstance().getString("order");
            return !id.isEmpty() && !id.equals(orderId);
        });
        String resent = PrefsManager.getInstance().getString("order");
        assertEquals(0, CallOrderState.orderStatus(TestServer.get(), resent));

        // cancel now cancels the order sent again, and the screen closes
        waiting.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.c6).performClick();
        TestServer.until("re-sent order cancelled", () -> waiting.isFinishing());
        assertEquals(2, CallOrderState.orderStatus(TestServer.get(), resent));
    }
}
