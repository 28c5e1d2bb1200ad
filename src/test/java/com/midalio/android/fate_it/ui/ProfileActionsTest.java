package com.midalio.android.fate_it.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.Gift;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.manager.GiftManager;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.login.session.UserManager;
import com.midalio.android.fate_it.ui.mine.MyConcernAct;
import com.midalio.android.fate_it.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.CallOrderState;
import server.ChatMediaServerState;
import server.ProfileActionsState;
import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile: a gift (through the chat the profile opens), a date reservation, and the follows / fans pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActionsTest {

    private static UserInfoActivity profile(final UserBean her, final String nick) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        intent.putExtra("uid", her.getUid());
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TestServer.until("profile shown", () -> nick.equals(FollowTest.text(profile.getWindow().getDecorView(), R.id.a0r)));
        return profile;
    }

    @Test
    public void aVipWithCoinsSendsAGiftFromTheProfile() {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Amy" + phone, "2", "secret1");
        UserBean me = Accounts.signedIn("Ben" + phone, "1");
        ChatMediaServerState.vipWithCoins(TestServer.get(), me.getUid(), 100);
        Robolectric.buildActivity(MainActivity.class).setup(); // reads the VIP level and the gift list
        TestServer.until("VIP and gifts known", () -> UserManager.getInstance().getVipLevel() > 0
                && !GiftManager.getInstance().getGifts().isEmpty());

        UserInfoActivity profile = profile(her, "Amy" + phone);
        profile.tvTxtChat.performClick();
        Intent opened = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        chat.findViewById(R.id.q9).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof GiftPickerDialog);
        picker.findViewById(R.id.zq).performClick(); // the first gift is preselected

        TestServer.until("gift reached her", () -> SocialServerState.inbox(TestServer.get(), her.getUid(), me.getUid()).contains(7));
        int cost = ((Gift) GiftManager.getInstance().getGifts().get(0)).getCost();
        assertEquals(100 - cost, CallOrderState.coins(TestServer.get(), me.getUid()));
    }

    @Test
    public void aReservationWithoutCoinsOffersRechargeAndWithCoinsReachesHer() {
        String phone = Accounts.newPhone();
        UserBean her = Accounts.register(phone, "Eve" + phone, "2", "secret1");
        UserBean me = Accounts.signedIn("Dan" + phone, "1");
        Robolectric.buildActivity(MainActivity.class).setup(); // loads the config the recharge dialog reads
        TestServer.until("config", () -> CommonUtil.getCommonConfig() != null);
        UserInfoActivity profile = profile(her, "Eve" + phone);
        assertEquals(View.VISIBLE, profile.tvDate.getVisibility());

        profile.tvDate.performClick();
        confirm();
        TestServer.until("recharge offered", () -> ShadowDialog.getLatestDialog() instanceof RechargeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SocialServerState.inbox(TestServer.get(), her.getUid(), me.getUid()).isEmpty());

        CallOrderState.setCoins(TestServer.get(), me.getUid(), 100);
        profile.tvDate.performClick();
        confirm();
        TestServer.until("reserved", () -> ShadowToast.showedToast("预约成功"));
        assertEquals(Collections.singletonList(1), SocialServerState.inbox(TestServer.get(), her.getUid(), me.getUid()));
        assertEquals(80, CallOrderState.coins(TestServer.get(), me.getUid()));
    }

    @Test
    public void aReservationToTheSameGenderShowsTheServersRefusal() {
        String phone = Accounts.newPhone();
        UserBean him = Accounts.register(phone, "Ian" + phone, "1", "secret1");
        UserBean me = Accounts.signedIn("Jay" + phone, "1");
        CallOrderState.setCoins(TestServer.get(), me.getUid(), 100);
        UserInfoActivity profile = profile(him, "Ian" + phone);

        profile.tvDate.performClick();
        confirm();
        TestServer.until("refused", () -> ShadowToast.showedToast("you can only invite a user of the other gender"));
        assertTrue(SocialServerState.inbox(TestServer.get(), him.getUid(), me.getUid()).isEmpty());
        assertEquals(100, CallOrderState.coins(TestServer.get(), me.getUid()));
    }

    private static void confirm() {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theFansPageListsHerAndTheFollowsPageListsHim() {
        String phone = Accounts.newPhone();
        UserBean fan = Accounts.register(phone, "Fay" + phone, "2", "secret1");
        UserBean idol = Accounts.register(Accounts.newPhone(), "Gil" + phone, "2", "secret1");
        UserBean me = Accounts.signedIn("Hal" + phone, "1");
        ProfileActionsState.follow(TestServer.get(), fan.getUid(), me.getUid());
        ProfileActionsState.follow(TestServer.get(), me.getUid(), idol.getUid());

        final MyConcernAct act = Robolectric.buildActivity(MyConcernAct.class).setup().get();
        TestServer.until("fans page lists her", () -> list(act, 1) != null && FollowTest.row(list(act, 1), R.id.e4, "Fay" + phone) != null);
        assertNull(FollowTest.row(list(act, 1), R.id.e4, "Gil" + phone));
        act.findViewById(R.id.a6k).performClick();
        TestServer.until("follows page lists him", () -> list(act, 0) != null && FollowTest.row(list(act, 0), R.id.e4, "Gil" + phone) != null);
        assertNull(FollowTest.row(list(act, 0), R.id.e4, "Fay" + phone));
    }

    /** The list of the page whose fragment was given the type (1 fans, 0 follows), or null before it is built. */
    private static View list(MyConcernAct act, int type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type", -1) == type && f.getView() != null) {
                return f.getView().findViewById(R.id.px);
            }
        }
        return null;
    }
}
