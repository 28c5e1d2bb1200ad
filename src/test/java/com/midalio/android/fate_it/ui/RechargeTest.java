package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.pay.ZFBWebViewAc;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayServerState;

import static com.midalio.android.fate_it.ui.mine.BuyCoinsTest.payPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A message refused for lack of coins opens RechargeDialog; paying from it opens the server's billing
 * page and ends unpaid, the coins stay as they were. Only an order a test marks paid is credited.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void rechargeFromChatEndsUnpaid() {
        ChatActivity chat = rechargeOffered("Rob", "Rui");
        UserBean me = com.midalio.android.fate_it.ui.login.session.UserManager.getInstance().getUser();
        RechargeDialog recharge = (RechargeDialog) ShadowDialog.getLatestDialog();
        recharge.findViewById(R.id.a7p).performClick();
        recharge.findViewById(R.id.b9).performClick();
        recharge.findViewById(R.id.co).performClick();
        payPage(chat, ZFBWebViewAc.class, me.getUid()).pause().stop().destroy();
        TestServer.until("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recharge.isShowing());
        assertEquals("4/zfb/false", PayServerState.lastOrder(TestServer.get(), me.getUid()));
        assertEquals(0, PayServerState.coins(TestServer.get(), me.getUid()));
    }

    @Test
    public void orderMarkedPaidByTestIsCredited() {
        ChatActivity chat = rechargeOffered("Pia", "Ria");
        UserBean me = com.midalio.android.fate_it.ui.login.session.UserManager.getInstance().getUser();
        RechargeDialog recharge = (RechargeDialog) ShadowDialog.getLatestDialog();
        recharge.findViewById(R.id.a7p).performClick();
        recharge.findViewById(R.id.b9).performClick();
        recharge.findViewById(R.id.co).performClick();
        org.robolectric.android.controller.ActivityController<?> page = payPage(chat, ZFBWebViewAc.class, me.getUid());
        PayServerState.markPaid(TestServer.get(), me.getUid());
        TestServer.until("paid answer closes the dialog", () -> !recharge.isShowing());
        page.pause().stop().destroy();
        assertEquals(300, PayServerState.coins(TestServer.get(), me.getUid()));
        assertNotEquals("支付未完成", ShadowToast.getTextOfLatestToast());
    }

    /** The signed-in man's first message to a woman is refused for lack of coins: RechargeDialog shows the server's prices. */
    private static ChatActivity rechargeOffered(String nickname, String herNickname) {
        UserBean her = Accounts.register(Accounts.newPhone(), herNickname, "2", "secret1");
        Accounts.signedIn(nickname, "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.until("server config kept", () -> !com.midalio.android.fate_it.ui.login.session.UserManager.getInstance().getConfig().isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("uid", Long.parseLong(her.getUid()));
        intent.putExtra("nickname", herNickname);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.q8)).setText("hi");
        chat.findViewById(R.id.q7).performClick();
        TestServer.until("recharge offered", () -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        RechargeDialog recharge = (RechargeDialog) ShadowDialog.getLatestDialog();
        // the layout shows the built-in names (30Y币 for ￥30) until the server's list arrives
        TestServer.until("server prices", () -> "300Y币".equals(((TextView) recharge.findViewById(R.id.a3l)).getText().toString()));
        return chat;
    }
}
