package com.midalio.android.fate_it.dialog;

import android.content.Intent;

import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.UserBean;
import com.midalio.android.fate_it.testing.Accounts;
import com.midalio.android.fate_it.testing.TestServer;
import com.midalio.android.fate_it.ui.MainActivity;
import com.midalio.android.fate_it.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.SocialServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The say-hi popup MainActivity opens once the update offer is put off: it greets the users the server recommends, and they receive it. */
@RunWith(RobolectricTestRunner.class)
public class SayHiTest {

    /** The update offer MainActivity shows, or null. */
    public static UpdateDialogFragment update(MainActivity main) {
        return (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.class.getSimpleName());
    }

    @Test
    public void thePopupGreetsTheRecommendedUsers() {
        String phone = Accounts.newPhone();
        final UserBean ann = Accounts.register(phone, "Ann" + phone, "2", "secret1");
        final UserBean eve = Accounts.register(Accounts.newPhone(), "Eve" + phone, "2", "secret1");
        final UserBean me = Accounts.signedIn("Tom" + phone, "1");
        // both women have their app open: the server recommends online users
        SocialServerState.online(TestServer.get(), ann.getUid());
        SocialServerState.online(TestServer.get(), eve.getUid());
        PrefsManager.getInstance().putLong("sayHi", 0);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the server offers a newer version; the user puts it off
        TestServer.until("update offered", () -> update(main) != null && update(main).getDialog() != null);
        update(main).getDialog().findViewById(R.id.bd).performClick();
        TestServer.until("popup opened", () -> shadowOf(main).peekNextStartedActivity() != null
                && SayHiDialog.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        Intent popup = shadowOf(main).getNextStartedActivity();

        final SayHiDialog dialog = Robolectric.buildActivity(SayHiDialog.class, popup).setup().get();
        TestServer.until("recommendations shown", () -> dialog.onkeyOpenRl.isEnabled());
        dialog.onkeyOpenRl.performClick();
        TestServer.until("popup closed", dialog::isFinishing);

        assertEquals(Collections.singletonList(8), SocialServerState.inbox(TestServer.get(), ann.getUid(), me.getUid()));
        assertEquals(Collections.singletonList(8), SocialServerState.inbox(TestServer.get(), eve.getUid(), me.getUid()));
        assertTrue(PrefsManager.getInstance().getLong("sayHi") > 0);
    }
}
