package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.h.request.ResponseListener;
import com.midalio.android.fate_it.net.api.ApiClient;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.moneybag.TreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.PayServerState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wallet: RedBoxRecordAct shows the server's balance; a withdrawal without a bound phone is refused; the other
 * withdrawal conditions in turn; the pay flag that shows the wallet rows on the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Test
    public void showsBalanceAndRefusesWithdrawWithoutPhone() {
        UserBean me = NoPhoneAccount.signedIn("Wen", "2");
        PayServerState.earn(TestServer.get(), me.getUid(), 15050);
        RedBoxRecordAct wallet = Robolectric.buildActivity(RedBoxRecordAct.class).setup().get();
        TextView money = (TextView) wallet.findViewById(R.id.a0n);
        TestServer.until("balance shown", () -> "150.50".equals(money.getText().toString()));
        assertEquals("150.50元\n我的累计收益", ((TextView) wallet.findViewById(R.id.yp)).getText().toString());

        wallet.findViewById(R.id.zf).performClick();
        TestServer.until("refused", () -> "手机未绑定，去绑定手机".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, PayServerState.withdrawals(TestServer.get(), me.getUid()));
    }

    /** Withdrawal conditions in the order the screen checks them: real name, selfie video, at least 100 元; then it goes through and is listed with its date and amount. */
    @Test
    public void withdrawConditions() {
        UserBean me = Accounts.signedIn("Wan", "2");
        PayServerState.earn(TestServer.get(), me.getUid(), 5000);
        ActivityController<RedBoxRecordAct> screen = Robolectric.buildActivity(RedBoxRecordAct.class).setup();
        RedBoxRecordAct wallet = screen.get();
        TextView money = (TextView) wallet.findViewById(R.id.a0n);
        TestServer.until("balance shown", () -> "50.00".equals(money.getText().toString()));
        withdraw(wallet, "未实名认证，请去认证");

        realName(me);
        withdraw(wallet, "未自拍认证，请去认证");

        selfieVideo(me);
        withdraw(wallet, "100元以上才能提现");

        PayServerState.earn(TestServer.get(), me.getUid(), 10050);
        screen.pause().resume();
        TestServer.until("balance reloaded", () -> "150.50".equals(money.getText().toString()));
        withdraw(wallet, "官方已经收到您的提现记录，我们正在为您审核中...");
        assertEquals(1, PayServerState.withdrawals(TestServer.get(), me.getUid()));
        TestServer.until("balance after withdrawal", () -> "0.00".equals(money.getText().toString()));

        RedBoxRecordAct again = Robolectric.buildActivity(RedBoxRecordAct.class).setup().get();
        again.findViewById(R.id.a70).performClick();
        TestServer.until("withdrawal listed", () -> withdrawal(again) != null);
        View row = withdrawal(again);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) row.findViewById(R.id.z3)).getText().toString());
        assertEquals("150.50", ((TextView) row.findViewById(R.id.a0n)).getText().toString());
    }

    /** The first row that the withdrawal records page (TreeFragment) shows, or null. */
    private static View withdrawal(RedBoxRecordAct wallet) {
        for (android.support.v4.app.Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (f instanceof TreeFragment && f.getView() != null) {
                ListView list = (ListView) f.getView().findViewById(R.id.a78);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAt(i).findViewById(R.id.z3) != null) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        return null;
    }

    /** MainActivity's androidPay flag (isOpen) shows the wallet, invite and coin rows of a fully verified user, and hides them. */
    @Test
    public void payFlagShowsOrHidesWalletInviteAndCoinRows() {
        UserBean me = Accounts.signedIn("Opa", "2");
        verified(me);
        ListView rows = meTab(1);
        TestServer.until("wallet row", () -> hasRow(rows, "我的钱包"));
        int wallet = MineTabTest.row(rows, "我的钱包");
        MineTabTest.row(rows, "邀请好友得收益");
        MineTabTest.row(rows, "我的Y币");
        rows.performItemClick(null, wallet, wallet);
        Intent opened = shadowOf((android.app.Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(RedBoxRecordAct.class.getName(), opened.getComponent().getClassName());

        PayServerState.payOpen(TestServer.get(), false);
        try {
            ListView closed = meTab(0);
            assertFalse(hasRow(closed, "我的钱包") || hasRow(closed, "邀请好友得收益") || hasRow(closed, "我的Y币"));
        } finally {
            PayServerState.payOpen(TestServer.get(), true);
        }
    }

    private static ListView meTab(int isOpen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until("pay flag read", () -> ApiClient.pollInterval == isOpen);
        main.findViewById(R.id.l_).performClick();
        TestServer.until("profile shown", () -> {
            TextView nick = (TextView) main.findViewById(R.id.a51);
            return nick != null && nick.getText().length() > 0;
        });
        ListView rows = (ListView) main.findViewById(R.id.o2);
        TestServer.until("verified look applied", () -> main.findViewById(R.id.nn).isSelected() && main.findViewById(R.id.nn).isActivated());
        return rows;
    }

    private static boolean hasRow(ListView rows, String name) {
        try {
            MineTabTest.row(rows, name);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static void verified(UserBean me) {
        realName(me);
        selfieVideo(me);
    }

    private static void realName(UserBean me) {
        HashMap<String, String> id = new HashMap<>();
        id.put("uid", me.getUid());
        id.put("name", "王安");
        id.put("cardno", "11010519491231002X");
        id.put("bankName", "招商银行");
        id.put("bankCardno", "6222020200112233445");
        id.put("bankAddress", "北京-北京");
        call(true, id);
    }

    private static void selfieVideo(UserBean me) {
        HashMap<String, String> video = new HashMap<>();
        video.put("uid", me.getUid());
        video.put("video", TestServer.get().url() + "files/selfie.mp4");
        call(false, video);
    }

    private static void withdraw(RedBoxRecordAct wallet, String answer) {
        ShadowToast.reset();
        wallet.findViewById(R.id.zf).performClick();
        TestServer.until(answer, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(answer, ShadowToast.getTextOfLatestToast());
    }

    private static void call(boolean idInfo, HashMap<String, String> params) {
        final boolean[] done = new boolean[1];
        ResponseListener<String> listener = new ResponseListener<String>() {
            public void onResponse(String response) { done[0] = true; }
            public void onFailure(String code, String message) { throw new AssertionError(message); }
            public void onAsyncResponse(String response) { }
        };
        if (idInfo) {
            ApiClient.submitIdBankInfo(params, listener);
        } else {
            ApiClient.uploadPassportVideo(params, listener);
        }
        TestServer.until("set up", () -> done[0]);
    }
}
