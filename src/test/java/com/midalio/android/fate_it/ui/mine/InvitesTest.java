package com.midalio.android.fate_it.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.ui.login.session.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.PayServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invites: the invited friend is counted and listed, and the share screen shows the count and opens the share board;
 * sharing the app link from the coin shop earns the day's share coins.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest {

    @Test
    public void invitedFriendIsListedAndShareScreenCountsIt() {
        UserBean me = Accounts.signedIn("Ina", "2");
        UserBean friend = Accounts.register(Accounts.newPhone(), "Bea", "2", "secret1");
        PayServerState.invited(TestServer.get(), me.getUid(), friend.getUid());

        InviteFriendsActivity invites = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        TextView count = (TextView) invites.findViewById(R.id.yd);
        TestServer.until("count shown", () -> "已邀请1人".equals(count.getText().toString()));
        assertEquals("0.00元", ((TextView) invites.findViewById(R.id.ya)).getText().toString());
        RecyclerView list = (RecyclerView) invites.findViewById(R.id.vj);
        TestServer.until("friend listed", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Bea", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.a0r)).getText().toString());

        invites.findViewById(R.id.jj).performClick();
        Intent next = shadowOf(invites).getNextStartedActivity();
        ShareToMakeMoneyActivity share = Robolectric.buildActivity(ShareToMakeMoneyActivity.class, next).setup().get();
        TextView num = (TextView) share.findViewById(R.id.a1b);
        TestServer.until("share info shown", () -> "已累计邀请\n1人".equals(num.getText().toString()));
        share.findViewById(R.id.a2m).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingTheAppLinkEarnsShareCoins() {
        UserBean me = Accounts.signedIn("Sha", "1");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.until("server config kept", () -> !UserManager.getInstance().getConfig().isEmpty());
        int coins = PayServerState.coins(TestServer.get(), me.getUid());
        MyYCoinActivity shop = Robolectric.buildActivity(MyYCoinActivity.class).setup().get();
        System.setProperty("umeng.share.result", "success");
        try {
            shop.findViewById(R.id.cd).performClick();
            row(ShadowDialog.getLatestDialog(), "WeChat").performClick();
            TestServer.until("share reward", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.clearProperty("umeng.share.result");
        }
        assertEquals("share reward: 5 coins", ShadowToast.getTextOfLatestToast());
        assertEquals(coins + 5, PayServerState.coins(TestServer.get(), me.getUid()));
    }

    private static View row(Dialog board, String text) {
        View found = find(board.getWindow().getDecorView(), text);
        assertNotNull(text, found);
        return found;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
