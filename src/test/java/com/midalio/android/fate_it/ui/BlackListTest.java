package com.midalio.android.fate_it.ui;

import android.app.Dialog;
import android.view.View;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.user.UserInfoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SocialServerState;

import static org.junit.Assert.assertNull;

/** The black list: a user blocked (as the message list's block button does) is listed, and a long press removes her. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {

    @Test
    public void aBlockedUserIsListedAndRemovalTakesHerOff() {
        String phone = Accounts.newPhone();
        final UserBean her = Accounts.register(phone, "Uma" + phone, "2", "secret1");
        final UserBean me = Accounts.signedIn("Olf" + phone, "1");
        final String name = "Uma" + phone;

        UserInfoCache.getInstance().setBlacklisted(her.getUid(), true);
        TestServer.until("blocked", () -> SocialServerState.blocks(TestServer.get(), me.getUid(), her.getUid()));

        final MyBlackListActivity list = Robolectric.buildActivity(MyBlackListActivity.class).setup().get();
        TestServer.until("she is listed", () -> FollowTest.row(list.recyclerView, R.id.e4, name) != null);

        FollowTest.row(list.recyclerView, R.id.e4, name).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.c6).performClick();
        TestServer.until("removed on the server", () -> !SocialServerState.blocks(TestServer.get(), me.getUid(), her.getUid()));
        TestServer.until("off the list", () -> FollowTest.row(list.recyclerView, R.id.e4, name) == null);

        final MyBlackListActivity reopened = Robolectric.buildActivity(MyBlackListActivity.class).setup().get();
        // her list is empty now: the screen says there is nothing more
        TestServer.until("list loaded", () -> ShadowToast.showedToast("没有更多数据了"));
        assertNull(FollowTest.row(reopened.recyclerView, R.id.e4, name));
    }
}
